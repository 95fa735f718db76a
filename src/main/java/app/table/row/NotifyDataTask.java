/*
 * Runnable that calls the adapter's notifyDataSetChanged, so that refresh can be posted to run
 * later.
 */
package app.table.row;

public class NotifyDataTask implements Runnable {
    public final TableAdapter adapter;

    public NotifyDataTask(TableAdapter tableAdapter) {
        this.adapter = tableAdapter;
    }

    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
