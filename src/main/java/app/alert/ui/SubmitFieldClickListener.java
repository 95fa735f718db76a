/*
 * Click handler that reads the OTP typed into the topmost open dialog of the current activity and
 * sends it with an OtpInputRequest, showing progress first. Nothing happens when no dialog is open
 * or when the top dialog has no OTP field.
 */
package app.alert.ui;

import android.content.DialogInterface;

import app.alert.api.OtpInputRequest;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

/**
 * Listener for submitting OTP.
 */
public class SubmitFieldClickListener implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public SubmitFieldClickListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int size = AppDelegate.currentActivity.activeDialogs.size();
        int index = size - 1;
        // For an empty list the index is -1 and the check fails; otherwise it always points to the
        // last entry.
        if (index >= 0 && index < size) {
            AccountDialog target = (AccountDialog) AppDelegate.currentActivity.activeDialogs.get(index);
            if (target.otpField != null) {
                if (AppDelegate.currentActivity != null) {
                    AppDelegate.currentActivity.setProgress(null, true);
                }
                // The field text is read at click time, so an empty field is sent as an empty
                // string.
                String otp = target.otpField.getText().toString();
                new OtpInputRequest(activity).execute(otp);
            }
        }
    }
}
