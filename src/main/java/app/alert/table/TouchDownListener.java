/*
 * Puts an alert row into edit mode as soon as a finger lands on it. On ACTION_DOWN it finds the
 * row among the list's visible children. If that AlertConfig is not already in edit mode, it sets
 * the adapter's isFocusRequested flag, marks the edit button as touched and calls
 * AlertListAdapter.enableEditMode for that position. It always returns false, so the touch
 * continues on to the view's own handlers.
 */
package app.alert.table;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.model.AlertConfig;

import com.teldatix.afealertpro.R;

public class TouchDownListener implements View.OnTouchListener {
    public final AlertListAdapter owner;
    public final ViewGroup listView;
    public final View rowView;
    public final RowViewHolder itemViews;

    public TouchDownListener(AlertListAdapter owner,
                             ViewGroup listView,
                             View rowView,
                             RowViewHolder itemViews) {
        this.owner = owner;
        this.listView = listView;
        this.rowView = rowView;
        this.itemViews = itemViews;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = 0;
            int count = listView.getChildCount();
            for (int i=0;i<count;i++) {
                View thisView = listView.getChildAt(i);
                // Rows already in edit mode are left alone, so repeated touches do not enter it
                // again.
                if (thisView == this.rowView) {
                    position = ((ListView) listView).getPositionForView(rowView);
                    if (!((AlertConfig)this.owner.getItem(position)).editMode) {
                        this.owner.isFocusRequested = true;
                        // The touchedUp tag is set on the edit button before enableEditMode is
                        // called.
                        this.itemViews.editButton.setTag(R.id.touchedUp, Boolean.TRUE);
                        AlertListAdapter.enableEditMode(this.owner,
                                this.itemViews.editButton,
                                this.itemViews,
                                listView,
                                position);
                    }
                    break;
                }
            }
        }
        return false;
    }
}
