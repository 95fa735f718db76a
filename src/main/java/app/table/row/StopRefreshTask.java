/*
 * Runnable that turns off the refreshing indicator of the table's swipe refresh layout.
 */
package app.table.row;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class StopRefreshTask implements Runnable {
    public final TableBaseView tableView;

    public StopRefreshTask(TableBaseView tableBaseView) {
        this.tableView = tableBaseView;
    }

    public void run() {
        this.tableView.listViews.refreshLayout.setRefreshing(false);
    }
}
