package app.ui;

import com.teldatix.afealertpro.MainActivity;

import app.dialogs.AppUtils;

/**
 * Waits for loading to finish, then opens the main screen
 */
public class ConnectionWaitRunnable implements Runnable {
    public final MainActivity activity;

    public ConnectionWaitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Wait for the table to load, and then show the main screen
     */
    @Override
    public void run() {
        try {
            // Wait until loading has finished
            activity.loadLatch.await();
            // Built on the UI thread; finishLoading, which counted the latch down, also clears it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.buildMessageList();
                    activity.openMainScreen();
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
