/*
 * Validates the login form of a LoginFragment and starts a session login with the typed
 * credentials.
 */
package app.ui;

import android.view.View;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;

public class LoginClickListener implements View.OnClickListener
{
    public final LoginFragment outer;

    @Override
    public void onClick(View v) {

        AppUtils.hideKeyboard(this.outer.loginIdField);
        AppUtils.hideKeyboard(this.outer.passwordField);
        String loginId = this.outer.loginIdField.getText().toString();
        String password = this.outer.passwordField.getText().toString();
        // If either field is empty, an error dialog is shown and the method stops before any
        // session state changes.
        if (loginId.equals("") || password.equals("")) {
            AppUtils.showDialog(AppDelegate.currentActivity, this.outer.getString(R.string.error), "", this.outer.getString(R.string.MSG_LOGIN_MISSING), null, this.outer.getString(R.string.button_text_ok), null, false, true, null);
            return;
        }
        AppDelegate.currentActivity.showProgressMessage(null, true, false);
        SessionManager session = SessionManager.instance;
        LoginBaseActivity activity = AppDelegate.currentActivity;
        // The credentials go into the shared SessionManager before login, which receives only the
        // activity. The typed password is stored as alternatePassword, and password is cleared.
        session.username = loginId;
        session.alternatePassword = password;
        session.password = "";
        // Resets the activity's pushWarningShown flag for this new login attempt.
        activity.pushWarningShown = false;
        session.login(activity);
    }

    public LoginClickListener(LoginFragment outer) {
        this.outer = outer;
    }
}
