/*
 * Replaces a BrokerTableAdapter's items with a new list, then posts a NotifyDataTask to the
 * activity's UI thread.
 */
package app.alert.table;

import java.util.ArrayList;

import app.table.row.NotifyDataTask;

public class ListUpdateTask implements Runnable {
    public final BrokerTableAdapter owner;
    public final ArrayList items;
    public ListUpdateTask(BrokerTableAdapter owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }
    @Override
    public void run() {
        // The old items are always cleared first, so a null or empty list leaves the adapter with
        // no items.
        owner.items.clear();
        if (null != items) {
            if (items.size() > 0) {
                owner.items.addAll(items);
            }
        }

        //Safely update the listadapter
        owner.activity.runOnUiThread(new NotifyDataTask(owner));
    }
}
