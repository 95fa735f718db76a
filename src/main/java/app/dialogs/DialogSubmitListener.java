/*
 * Submit handler for the dialog's OTP entry: it shows a progress message on the current activity
 * and starts a BrokerOtpInputRequest, bound to the activity given at construction, with the typed
 * code and AccountDialog.lastErrorText.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.alert.ui.LoginBaseActivity;
import app.alert.api.BrokerOtpInputRequest;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

public final class DialogSubmitListener implements DialogInterface.OnClickListener {
   public final AccountDialog dialog;
   public final LoginBaseActivity activity;

    public DialogSubmitListener(AccountDialog dialog, LoginBaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
      // Both the field and the static text must be present; otherwise the click does nothing, so
      // no progress is shown and no request is sent.
      if (this.dialog.otpField != null && AccountDialog.lastErrorText != null) {
         LoginBaseActivity current = AppDelegate.currentActivity;
         if (current != null) {
            current.showProgressMessage(null, true, false);
         }

         // The request receives the typed code at index 0 and lastErrorText at index 1.
         String otp = this.dialog.otpField.getText().toString();
         (new BrokerOtpInputRequest(this.activity)).execute(new String[]{otp, AccountDialog.lastErrorText});
      }
   }
}
