/*
 * Handles notification broadcasts for an AlertSettingFragment. It marks a refresh as pending and,
 * when the message is non-empty and no operations are running, reloads the alerts at once.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dialogs.AppUtils;

public class NotificationReceiver extends BroadcastReceiver
{
    public final AlertSettingFragment owner;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Set for every broadcast, including empty ones and ones that arrive while pendingCount is
        // non-zero.
        owner.refreshPending = true;

        String data = intent.getStringExtra("com.afe-solutions.afealertpro.NOTIFICATION");
        AppUtils.logWithTag("receiver", "Got message: " + data);

        if (data != null) {
            if (data.length() > 0) {
                AppUtils.logWithTag("NumOfOperationsStoppingRefresh", String.valueOf(this.owner.pendingCount));
                if (0 == owner.pendingCount) {
                    owner.loadAlerts();
                }
            }
        }
    }

    public NotificationReceiver(AlertSettingFragment owner) {
        this.owner = owner;
        
    }
}
