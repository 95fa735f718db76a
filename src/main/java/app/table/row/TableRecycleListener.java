/*
 * Recycler listener for a table's list: when a row view moves to the scrap heap, a BrokerRow
 * stored as its tag is cleared with setInfo(null, false), so the recycled view drops the old row's
 * data. It returns early when the table has no adapter or the view is null.
 */
package app.table.row;

import android.view.View;
import android.widget.AbsListView;

import app.alert.table.BrokerRow;
import app.alert.table.BrokerTableAdapter;

import com.teldatix.afealertpro.customview.table.TableBaseView;

import java.util.Objects;

public class TableRecycleListener implements AbsListView.RecyclerListener {
    public final TableBaseView tableView;

    @Override
    public void onMovedToScrapHeap(View view) {
        TableAdapter adapter = tableView.tableAdapter;
        if (adapter == null || view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag != null) {
            // The adapter is expected to be a BrokerTableAdapter here
            Objects.requireNonNull((BrokerTableAdapter) adapter);
            if (tag instanceof BrokerRow) {
                ((BrokerRow) tag).setInfo(null, false);
            }
        }
    }

    public TableRecycleListener(TableBaseView tableView) {
        this.tableView = tableView;
    }
}
