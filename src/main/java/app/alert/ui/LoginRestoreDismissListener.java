/*
 * On dismissal, resets the login button label and hides progress when the login button exists;
 * otherwise it shows the login screen. Unlike CancelDismissListener, it does not cancel the
 * dialog.
 */
package app.alert.ui;

import android.content.DialogInterface;
import android.widget.Button;

import com.teldatix.afealertpro.R;

/**
 * Resets button text on dismiss.
 */
public class LoginRestoreDismissListener implements DialogInterface.OnDismissListener {
    public final LoginBaseActivity activity;

    public LoginRestoreDismissListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.findViewById(R.id.btn_Login) != null) {
            ((Button) activity.findViewById(R.id.btn_Login)).setText(R.string.button_text_login);
            activity.setProgress(null, false);
        } else {
            activity.showLoginScreen();
        }
    }
}
