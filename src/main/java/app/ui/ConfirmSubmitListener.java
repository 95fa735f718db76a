/*
 * Confirm handler that shows a progress indicator and then sends the host's SMS number and email
 * address in an update-notifications request.
 */
package app.ui;

import android.content.DialogInterface;

import app.alert.api.UpdateNotificationsRequest;
import app.alert.ui.LoginBaseActivity;

import com.teldatix.afealertpro.AppDelegate;

public class ConfirmSubmitListener implements DialogInterface.OnClickListener {

    private final ModifyNotificationDialog host;

    public ConfirmSubmitListener(ModifyNotificationDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginBaseActivity currentActivity = AppDelegate.currentActivity;
        if (currentActivity != null) currentActivity.setProgress(null, true);
        new UpdateNotificationsRequest(host)
                .execute(host.smsNumber, host.emailAddress);
        // Turns error dialogs back on for the host's activity once the request has been started.
        host.activity.errorDialogEnabled = true;
    }
}
