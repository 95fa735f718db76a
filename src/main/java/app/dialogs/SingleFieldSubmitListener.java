/*
 * Submit handler for a single OTP field. It shows a progress message on the current activity, if
 * there is one, and starts an OtpInputRequest with the typed code, bound to the activity given at
 * construction.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.alert.ui.LoginBaseActivity;
import app.alert.api.OtpInputRequest;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

public final class SingleFieldSubmitListener implements DialogInterface.OnClickListener {
   public final AccountDialog dialog;
   public final LoginBaseActivity activity;

    public SingleFieldSubmitListener(AccountDialog dialog, LoginBaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
      LoginBaseActivity current = AppDelegate.currentActivity;
      if (current != null) {
         current.showProgressMessage(null, true, false);
      }

      // otpField must be non-null here, since no guard comes before this read.
      String otp = this.dialog.otpField.getText().toString();
      (new OtpInputRequest(this.activity)).execute(new String[]{otp});
   }
}
