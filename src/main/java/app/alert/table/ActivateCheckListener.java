/*
 * Reacts to a user's flip of a row's activate switch. It finds the row's list position and closes
 * any edit in progress, then stores the new active state on that row's AlertConfig. Switching off
 * also drops edit mode, and the row is saved unless it is in edit mode.
 */
package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.model.AlertConfig;

import com.teldatix.afealertpro.R;

public class ActivateCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ViewGroup listView;
    public final AlertListAdapter adapter;
    public final View rowView;
    public final RowViewHolder holder;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a change whose touchedUp tag is true goes on, such as one tagged on ACTION_UP by
        // TouchedUpMarkerListener, so programmatic setChecked calls are ignored. The null check
        // keeps a missing tag from being unboxed.
        if (buttonView.getTag(R.id.touchedUp) != null && (Boolean)buttonView.getTag(R.id.touchedUp)) {
            //only proceeds if change is 'touched' by user
            for (int i = 0; i < listView.getChildCount(); i++) {
                // If rowView is not a current child of the list, nothing changes, but the marker
                // is still reset.
                if (listView.getChildAt(i) != rowView) {
                    continue;
                }
                // scan through the rows to get the actual position of the row

                int position = ((ListView) listView).getPositionForView(rowView);

                adapter.isFocusRequested = false;

                adapter.isDeleteRequested = false;

                adapter.isRowPending = false;

                // The pending edit is committed before this row's config is changed.
                adapter.commitEdit(adapter.editingPosition, adapter.editingView, position);

                ((AlertConfig) adapter.getItem(position)).active = isChecked;

                if (!isChecked) {
                    ((AlertConfig) adapter.getItem(position)).editMode = false;
                }

                // save unless the edit button is visible and in edit mode
                if ((!(holder.editButton.getVisibility() == View.VISIBLE) || !(Boolean)holder.editButton.getTag(R.id.imageButtonEditMode))) {
                    adapter.onSaveClicked((View) buttonView.getParent().getParent());
                }

                break;
            }
            //reset the touch marker
            buttonView.setTag(R.id.touchedUp, false);
        }
    }

    public ActivateCheckListener(AlertListAdapter adapterP, ViewGroup listViewP, View rowViewP, RowViewHolder holder) {
        adapter = adapterP;
        listView = listViewP;
        rowView = rowViewP;
        this.holder = holder;
    } // ------> ActivateCheckListener constructor ends
}
