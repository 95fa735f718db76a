/*
 * Works like the plain OTP submit handler but also requires AccountDialog.lastErrorText to be set,
 * and passes it with the typed OTP to a BrokerOtpInputRequest. It reads the topmost dialog of the
 * current activity and shows progress before sending.
 */
package app.alert.ui;

import android.content.DialogInterface;

import app.alert.api.BrokerOtpInputRequest;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

/**
 * Listener for submitting OTP with a custom key.
 */
public class SubmitWithKeyListener implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public SubmitWithKeyListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int size = AppDelegate.currentActivity.activeDialogs.size();
        int index = size - 1;
        // For an empty list the index is -1 and the check fails; otherwise it points to the last
        // entry.
        if (index >= 0 && index < size) {
            AccountDialog target = (AccountDialog) AppDelegate.currentActivity.activeDialogs.get(index);
            // lastErrorText is a static field shared by all dialogs, not a value held by the
            // target dialog.
            if (target.otpField != null && AccountDialog.lastErrorText != null) {
                if (AppDelegate.currentActivity != null) {
                    AppDelegate.currentActivity.setProgress(null, true);
                }
                String otp = target.otpField.getText().toString();
                new BrokerOtpInputRequest(activity).execute(otp, AccountDialog.lastErrorText);
            }
        }
    }
}
