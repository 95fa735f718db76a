/*
 * Runnable that places the table's empty view at the given offset minus the given height, never
 * below zero.
 */
package app.table.row;

public class ScrollOffsetTask implements Runnable {
    public final float offset;
    public final int height;
    public final TableScrollState tableState;

    public ScrollOffsetTask(TableScrollState tableState, float offset, int height) {
        this.tableState = tableState;
        this.offset = offset;
        this.height = height;
    }

    public void run() {
        // For example, offset 30 and height 100 give y -70, while offset 150 gives 50, which is
        // clamped to 0.
        float y = this.offset - ((float) this.height);
        if (y > 0.0f) {
            y = 0.0f;
        }
        this.tableState.tableView.listViews.emptyView.setY(y);
    }
}
