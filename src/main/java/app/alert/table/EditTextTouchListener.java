/*
 * On a touch-down in one of a row's edit fields, puts that row into edit mode if it is not already
 * in it. First it flags which field should take focus: isDeleteRequested for the SMS field, or
 * isRowPending for the email field. Then it marks the edit button as touched up and calls
 * enableEditMode. FocusOnLayoutListener later reads these flags to choose the field to focus.
 */
package app.alert.table;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.teldatix.afealertpro.R;

import app.model.AlertConfig;

public class EditTextTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a row still attached among the list's children is handled, so a detached row
            // never has its position looked up.
            for (int i = 0; i < listView.getChildCount(); i++) {
                View tempChild = listView.getChildAt(i);
                if (tempChild == row) {
                    int viewPos = ((ListView) listView).getPositionForView(row);
                    if (!((AlertConfig)owner.getItem(viewPos)).editMode) {
                        if (editText == tag.smsEdit) {
                            owner.isDeleteRequested = true;
                        } else if (editText == tag.emailEdit) {
                            owner.isRowPending = true;
                        }
                        tag.editButton.setTag(R.id.touchedUp, true);
                        AlertListAdapter.enableEditMode(owner, tag.editButton, tag, listView, viewPos);
                    }
                    // Once the row is found the search stops, because each child appears at most
                    // once.
                    break;
                }
            }
        }

        // Returning false leaves the touch unconsumed, so the EditText still handles it normally.
        return false;
    }

    public final AlertListAdapter owner;
    public final ViewGroup listView;
    public final View row;
    public final EditText editText;
    public final RowViewHolder tag;
    public EditTextTouchListener(AlertListAdapter owner, ViewGroup listView, View row, EditText editText, RowViewHolder tag) {
        this.owner = owner;
        this.listView = listView;
        this.row = row;
        this.editText = editText;
        this.tag = tag;
    }
}
