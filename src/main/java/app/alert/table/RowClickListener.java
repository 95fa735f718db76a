/*
 * Handles a tap on an alert row. It clears the adapter's focus, delete and pending flags and moves
 * focus to the row's frame. It then switches that row into edit mode at the position found for
 * rowView.
 */
package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldatix.afealertpro.R;

public class RowClickListener implements View.OnClickListener {
    public final AlertListAdapter adapter;
    public final RowViewHolder holder;
    public final ViewGroup listView;
    public final View rowView;

    @Override
    public void onClick(View v) {
        //ignore the click if it was touched by the user while refresh is visible

        if (v.getTag(R.id.touchedUp) != null && (Boolean)v.getTag(R.id.touchedUp) && adapter.isRefreshVisible()) {
            //reset the touch marker
            v.setTag(R.id.touchedUp, false);
            // A click that carries the touch marker while refresh shows ends here and clears the
            // marker; a click without the marker goes on even while refresh shows.
            return;

        }
        adapter.isFocusRequested = false;

        adapter.isDeleteRequested = false;

        adapter.isRowPending = false;
        holder.frame.requestFocus();
        int position = ((ListView) listView).getPositionForView(rowView);
        AlertListAdapter.enableEditMode(adapter, v, holder, listView, position);
    }

    public RowClickListener(AlertListAdapter adapterP, RowViewHolder holder, ViewGroup listViewP, View rowViewP) {
        adapter = adapterP;
        this.holder = holder;
        listView = listViewP;
        rowView = rowViewP;
    } // ------> RowClickListener constructor ends
}
