/*
 * Reloads the triggered message list when a broadcast brings a nonempty notification message and
 * the activity's error dialogs are on. Every message is logged first, whether or not it causes a
 * reload.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dialogs.AppUtils;

/**
 * A broadcast receiver to listen for notification messages and reload the triggered messages
 */
public class MessageNotificationReceiver extends BroadcastReceiver
{
    public final TriggeredMessageFragment owner;

    @SuppressWarnings("unused")
    public MessageNotificationReceiver(TriggeredMessageFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // An intent without this extra gives null, which is logged as "null" and ignored.
        String message = intent.getStringExtra("com.afe-solutions.afealertpro.NOTIFICATION");
        AppUtils.logWithTag("receiver", "Got message: " + message);
        
        // Reload the list if the error dialog is allowed to show. 
        if (message != null && message.length() > 0 && owner.activity.errorDialogEnabled) {
            owner.refreshData();
        }
    }
}
