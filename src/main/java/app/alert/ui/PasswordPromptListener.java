/*
 * Handles the answer to a password prompt. The positive button marks auto-login as pending. It
 * then logs in at once if an alternate password is stored; otherwise it opens a password dialog
 * for the username, with error dialogs disabled. The negative button returns to the login screen,
 * and any other button does nothing.
 */
package app.alert.ui;

import android.content.DialogInterface;

import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

/**
 * Listener for password prompt confirmation.
 */
public class PasswordPromptListener implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public PasswordPromptListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SessionManager session = SessionManager.instance;
            activity.pendingAutoLogin = true;

            // An empty alternate password sends the user to the typed-password dialog instead of
            // an immediate login.
            if (!session.alternatePassword.equals("")) {
                SessionManager.instance.login(activity);
            } else {
                String label = activity.getString(R.string.info_enter_password);
                AccountDialog passDialog = AppUtils.showDialog(activity,
                        session.username, "", label, null, "",
                        "", true, false, null);
                activity.errorDialogEnabled = false;

                // One ConfirmClickListener instance serves both OK and Cancel, so it has to tell
                // them apart by the button value.
                DialogInterface.OnClickListener listener =
                        new ConfirmClickListener(this, passDialog);
                passDialog.setPositiveButton(activity.getString(R.string.button_text_ok), listener);
                passDialog.setNegativeButton(activity.getString(R.string.button_text_cancel), listener);

                // The dialog is shown through the current activity's UI thread, not directly from
                // this callback.
                AppDelegate.currentActivity.runOnUiThread(new ShowDialogRunnable(this, passDialog));
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            activity.showLoginScreen();
        }
    }
}
