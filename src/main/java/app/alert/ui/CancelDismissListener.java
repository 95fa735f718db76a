/*
 * On dismissal, cancels the dialog and returns to a usable login state. If the login button
 * exists, its label is reset and progress is hidden; otherwise the login screen is shown.
 */
package app.alert.ui;

import android.content.DialogInterface;
import android.widget.Button;

import com.teldatix.afealertpro.R;

/**
 * Restores the login window upon cancellation.
 */
public class CancelDismissListener implements DialogInterface.OnDismissListener {
    public final LoginBaseActivity activity;

    public CancelDismissListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.cancel();
        // The lookup result decides the branch, so a layout without the login button falls through
        // to showLoginScreen.
        if (activity.findViewById(R.id.btn_Login) != null) {
            ((Button) activity.findViewById(R.id.btn_Login)).setText(R.string.button_text_login);
            activity.setProgress(null, false);
        } else {
            activity.showLoginScreen();
        }
    }
}
