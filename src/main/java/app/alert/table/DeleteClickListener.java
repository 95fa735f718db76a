package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.model.AlertConfig;

/**
 * Deletes the row's alert. It resets the row state, passes the view four levels up to the adapter,
 * clears the swipe marker and the config's backup, then releases the row's pending edit.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final ViewGroup listView;
    public final AlertListAdapter adapter;
    public final View rowView;
    public final RowViewHolder holder;

    @Override
    public void onClick(View v) {
        // This position is read once and is used both before and after the delete call.
        int position = ((ListView) listView).getPositionForView(rowView);

        adapter.resetRowState(holder, position);

        adapter.onDeleteClicked((View) v.getParent().getParent().getParent().getParent());

        holder.swipeRow.touchMoved = false;

        ((AlertConfig) adapter.getItem(position)).backup = null;
        adapter.parentFragment.settings.decrementPending();

    }

    public DeleteClickListener(AlertListAdapter adapterP, ViewGroup listViewP, View rowViewP, RowViewHolder holder) {
        adapter = adapterP;
        listView = listViewP;
        rowView = rowViewP;
        this.holder = holder;
    } // ------> DeleteClickListener constructor ends
}
