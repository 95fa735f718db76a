package app.alert.ui;

import android.content.DialogInterface;

/**
 * Listener that stops the OTP timer when the dialog is dismissed.
 */
public class TimerDismissListener implements DialogInterface.OnDismissListener {
    public final LoginBaseActivity activity;

    public TimerDismissListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // CountdownTask attaches this on every tick, so closing the OTP dialog ends the countdown.
        activity.stopOtpTimer();
    }
}
