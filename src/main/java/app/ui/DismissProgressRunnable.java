/*
 * Runnable that dismisses the progress indicator on the host dialog's activity, for posting to the
 * UI thread.
 */
package app.ui;

import app.dialogs.AppUtils;

public class DismissProgressRunnable implements Runnable {

    private final ModifyNotificationDialog host;

    public DismissProgressRunnable(ModifyNotificationDialog host) {
        this.host = host;
    }

    public void run() {
        AppUtils.dismissCursor(host.activity);
    }
}
