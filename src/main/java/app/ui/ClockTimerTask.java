/*
 * Timer task that stamps AppData's lastUpdated with the current time on each run; its constructor
 * arguments are ignored.
 */
package app.ui;

import app.dialogs.AppData;

import java.util.Date;
import java.util.TimerTask;

public class ClockTimerTask extends TimerTask {

    public ClockTimerTask(TokenListFragment fragment, ClearFilterClickListener listener) {
    }

    @Override
    public void run() {
        AppData.getInstance().lastUpdated = new Date(System.currentTimeMillis());
    }
}
