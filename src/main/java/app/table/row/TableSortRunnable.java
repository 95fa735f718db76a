/*
 * Runnable that sorts the owner's table by the stored column, reading the table's adapter when it
 * runs rather than when it is created.
 */
package app.table.row;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class TableSortRunnable implements Runnable {

    public final TableScrollState owner;
    public final int columnIndex;

    @Override
    public void run() {
        TableBaseView tabView = owner.tableView;
        TableBaseView.sortByColumn(tabView, tabView.tableAdapter, columnIndex);
    }

    public TableSortRunnable(TableScrollState scrollState, int column) {
        owner = scrollState;
        columnIndex = column;
    }
}
