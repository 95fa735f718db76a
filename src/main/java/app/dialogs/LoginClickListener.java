/*
 * Click handler for the dialog's login form. It shows a progress message, copies the entered login
 * id and password into the SessionManager singleton, then starts a LogonCreateAccountRequest with
 * the SMS and email entries.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.alert.ui.LoginBaseActivity;
import app.alert.api.LogonCreateAccountRequest;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

public final class LoginClickListener implements DialogInterface.OnClickListener {
   public final AccountDialog dialog;
   public final LoginBaseActivity activity;

    public LoginClickListener(AccountDialog dialog, LoginBaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
      LoginBaseActivity current = AppDelegate.currentActivity;
      if (current != null) {
         current.showProgressMessage(null, true, false);
      }

      // The login id and password go to SessionManager.instance rather than to the request. The
      // password lands in alternatePassword, which saveCredentials prefers over password. The line
      // throws if instance has not been assigned yet.
      SessionManager.instance.username = this.dialog.loginIdField.getText().toString();
      SessionManager.instance.alternatePassword = this.dialog.passwordField.getText().toString();
      // Only sms and email reach the request, in that order, as indices 0 and 1.
      String sms = this.dialog.smsField.getText().toString();
      String email = this.dialog.emailField.getText().toString();
      (new LogonCreateAccountRequest(this.activity)).execute(new String[]{sms, email});
   }
}
