/*
 * Turns a dialog button press into a tap on the row's edit button when the item is in edit mode.
 * Otherwise it taps the row's enable switch.
 */
package app.alert.table;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.model.AlertConfig;

public class TouchForwardDialogListener implements DialogInterface.OnClickListener {
    public final AlertListAdapter owner;
    public final View view;
    public final RowViewHolder tag;
    public TouchForwardDialogListener(AlertListAdapter owner, View view, RowViewHolder tag) {
        this.owner = owner;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The ListView is taken to be six parents above view and the row five, so a change in the
        // row layout's nesting changes these hops.
        int viewPos = ((ListView) view.getParent().getParent().getParent().getParent().getParent().getParent()).getPositionForView((ViewGroup) view.getParent().getParent().getParent().getParent().getParent());
        //Expanded rows forward the tap to the edit button
        if (((AlertConfig)owner.getItem(viewPos)).editMode) {
            // The target first receives the touch event from createTapEvent, and then performClick
            // runs its click listener.
            tag.editButton.dispatchTouchEvent(owner.createTapEvent());
            tag.editButton.performClick();
        } else {
            //Collapsed rows forward the tap to the switch
            tag.enableSwitch.dispatchTouchEvent(owner.createTapEvent());
            tag.enableSwitch.performClick();
        }
    }
}
