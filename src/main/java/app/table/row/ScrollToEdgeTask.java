/*
 * Runnable that brings the table's list back to its first row, either animated or as a jump.
 */
package app.table.row;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class ScrollToEdgeTask implements Runnable {
    public final TableBaseView tableView;
    public final boolean smooth;

    public ScrollToEdgeTask(TableBaseView tableBaseView, boolean smooth) {
        this.tableView = tableBaseView;
        this.smooth = smooth;
    }

    public void run() {
        if (this.smooth) {
            this.tableView.listViews.listView.smoothScrollToPosition(0);
        } else if (this.tableView.listViews.listView.getCount() > 0) {
            this.tableView.listViews.listView.setSelection(0);
        }
    }
}
