/*
 * Redraws every row of the adapter, then hides the current activity's progress indicator.
 */
package app.alert.table;

import com.teldatix.afealertpro.AppDelegate;

public class RefreshRunnable implements Runnable {
    public final AlertListAdapter adapter;

    public RefreshRunnable(AlertListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {

        adapter.notifyDataSetChanged();
        AppDelegate.currentActivity.setProgress(null, false);

    }
}
