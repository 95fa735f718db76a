/*
 * Passes touches on a clickable row view to AlertListAdapter.onRowTouch, together with the list
 * and the row.
 */
package app.alert.table;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RowTouchListener implements View.OnTouchListener {
    public final AlertListAdapter owner;
    public final ViewGroup listView;
    public final View row;
    public RowTouchListener(AlertListAdapter owner, ViewGroup listView, View row) {
        this.owner = owner;
        this.listView = listView;
        this.row = row;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.isClickable()) {
            AlertListAdapter.onRowTouch(owner, motionEvent, view, listView, row);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still run.
        return false;
    }
}
