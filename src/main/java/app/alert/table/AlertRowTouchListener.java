/*
 * Forwards every touch on an alert row to AlertListAdapter.onRowTouch, together with the list and
 * row views, without consuming the touch.
 */
package app.alert.table;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/*
Passes touches on a row on to the adapter
*/

public class AlertRowTouchListener implements View.OnTouchListener {
    /**
     * The list, row and adapter are fixed at construction, so one listener serves exactly one row
     * of one list.
     */
    public final ViewGroup listView;
    public final View rowView;
    public final AlertListAdapter adapter;

    public AlertRowTouchListener(AlertListAdapter adapterP, ViewGroup listViewP, View rowViewP) {
        adapter = adapterP;
        listView = listViewP;
        rowView = rowViewP;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        AlertListAdapter.onRowTouch(adapter, event, v, listView, rowView);


        // Returning false leaves the event unconsumed, so the row's own click and gesture handling
        // still run after the adapter sees it.
        return false;
    }
}
