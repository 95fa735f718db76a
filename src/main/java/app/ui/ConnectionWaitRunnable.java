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
            AppUtils.buildMessageList();
            activity.openMainScreen();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Cleared even after an interrupt, so any later wait needs a new latch.
            activity.loadLatch = null;
        }
    }
}
