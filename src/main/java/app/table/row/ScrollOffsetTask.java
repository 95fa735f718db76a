package app.table.row;

/**
 * Places emptyView height above the offset, never below 0.
 */
public class ScrollOffsetTask implements Runnable {
    public final float offset;
    public final int height;
    public final TableScrollState tableState;

    public ScrollOffsetTask(TableScrollState tableMeasure, float f, int i) {
        this.tableState = tableMeasure;
        this.offset = f;
        this.height = i;
    }

    public void run() {
        // For example, offset 30 and height 100 give -70, and offset 150 gives 100, which is
        // clamped to 0.
        float f = this.offset - ((float) this.height);
        if (f > 0.0f) {
            f = 0.0f;
        }
        this.tableState.tableView.listViews.emptyView.setY(f);
    }
}
