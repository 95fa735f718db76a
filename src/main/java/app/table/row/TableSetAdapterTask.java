/*
 * Runnable that attaches the table view's adapter to its ListView, stopping silently if the list
 * views, the ListView or the adapter is missing. After attaching, if the refresh layout is
 * enabled, the adapter's swipeLayout and pendingSwipe both receive that layout, so this wiring
 * always follows setAdapter.
 */
package app.table.row;

import android.widget.ListView;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class TableSetAdapterTask implements Runnable {
    public final TableBaseView tableView;

    @Override
    public void run() {
        TableListViews listViews = tableView.listViews;
        if (listViews != null) {
            ListView listView = listViews.listView;
            if (listView != null) {
                TableAdapter adapter = tableView.tableAdapter;
                if (adapter == null) {
                    return;
                }
                listView.setAdapter(adapter);
                if (tableView.tableAdapter != null && tableView.listViews.refreshLayout.isEnabled()) {
                    TableAdapter adapter2 = tableView.tableAdapter;
                    adapter2.swipeLayout = adapter2.pendingSwipe = tableView.listViews.refreshLayout;
                }
            }
        }
    }

    public TableSetAdapterTask(TableBaseView table) {
        tableView = table;
    }
}
