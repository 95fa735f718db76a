/*
 * Handles a click that turns a row's alert on. It finds the row's adapter position, resets the
 * row's swipe state, and shows and checks the switch. It then marks the AlertConfig active, saves
 * through the adapter, clears the item's backup and lowers the settings' pending count by one.
 */
package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.model.AlertConfig;

public class CheckedRowClickListener implements View.OnClickListener {
    public final AlertListAdapter owner;
    public final ViewGroup listView;
    public final View row;
    public final RowViewHolder tag;
    public CheckedRowClickListener(AlertListAdapter owner, ViewGroup listView, View row, RowViewHolder tag) {
        this.owner = owner;
        this.listView = listView;
        this.row = row;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        // getPositionForView maps the row view to its adapter position, and the cast requires
        // listView to be a ListView.
        int viewPos = ((ListView)listView).getPositionForView(row);

        owner.resetRowState(tag, viewPos);
        // touchMoved is cleared after the reset, so the row's next touch starts with no move
        // recorded.
        tag.swipeRow.touchMoved = false;

        tag.enableSwitch.setVisibility(View.VISIBLE);
        tag.enableSwitch.setChecked(true);
        ((AlertConfig)owner.getItem(viewPos)).active = true;
        // The item is marked active before this save runs, and backup is cleared only after it.
        owner.onSaveClicked((View)view.getParent());
        ((AlertConfig)(owner.getItem(viewPos))).backup = null;
        owner.parentFragment.settings.decrementPending();
    }
}
