/*
 * Timer task that runs while an OTP request time is recorded and at least one dialog is open. It
 * computes the whole seconds left of the cooldown and, if the topmost dialog is in OTP or verify
 * mode, updates that dialog's request button on the UI thread. It stops the OTP timer once no time
 * remains. It also attaches a listener that stops the timer when that dialog is dismissed.
 */
package app.alert.ui;

import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Timer task that counts down the OTP request cooldown and updates
 * the request button of the topmost dialog.
 */
public class CountdownTask extends TimerTask {
    public final LoginBaseActivity activity;

    public CountdownTask(LoginBaseActivity activity, DialogVisibilityUpdater unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.lastRequestTime != null) {
            int sz = activity.activeDialogs.size();
            int last = sz - 1;
            // With sz entries, last is in range only when the list is non-empty; for sz 0 the
            // check fails and the tick does nothing.
            if (last >= 0 && last < sz) {
                Date requestTime = activity.lastRequestTime;
                long elapsedMillis;
                if (requestTime != null) {
                    elapsedMillis = new Date(System.currentTimeMillis()).getTime() - requestTime.getTime();
                } else {
                    elapsedMillis = Long.MIN_VALUE;
                }
                double elapsedSeconds;
                if (elapsedMillis != Long.MIN_VALUE) {
                    elapsedSeconds = elapsedMillis / 1000.0;
                } else {
                    elapsedSeconds = Double.NaN;
                }
                double cooldown = activity.otpSeconds;
                int remaining;
                // Example: otpSeconds 60 and 12.7 s elapsed give remaining (int) 47.3 = 47. Once
                // 60 s have passed, remaining becomes Integer.MIN_VALUE, which gives an empty
                // suffix and stops the timer. A NaN elapsed value also makes this comparison
                // false.
                if (cooldown > elapsedSeconds) {
                    remaining = (int) (cooldown - elapsedSeconds);
                } else {
                    remaining = Integer.MIN_VALUE;
                }
                String timeText = (remaining > 0) ? String.format(Locale.US, " (%d)", remaining) : "";

                AccountDialog topDialog = (AccountDialog) activity.activeDialogs.get(last);
                boolean isEnabled = (topDialog != null) && (topDialog.otpMode || topDialog.verifyMode);

                if (isEnabled) {
                    // A new dismiss listener is set on every tick and replaces the one set before.
                    topDialog.setOnDismissListener(new TimerDismissListener(activity));
                    AppDelegate.currentActivity.runOnUiThread(new RequestButtonUpdater(activity, topDialog, timeText, remaining));
                }

                if (remaining <= 0) {
                    activity.stopOtpTimer();
                }
            }
        }
    }
}
