/*
 * Runnable that moves the table's empty view back to vertical position zero when it runs.
 */
package app.table.row;

public class ResetPositionTask implements Runnable {
    public final TableScrollState tableState;

    public ResetPositionTask(TableScrollState tableState) {
        this.tableState = tableState;
    }

    public void run() {
        this.tableState.tableView.listViews.emptyView.setY(0.0f);
    }
}
