/*
 * On a row click, clears the adapter's three focus request flags. Then it commits the edit at the
 * row's adapter position and tells the fragment the list changed.
 */
package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ListRowClickListener implements View.OnClickListener{
    public final AlertListAdapter owner;
    public final ViewGroup listView;
    public final View row;
    public ListRowClickListener(AlertListAdapter owner, ViewGroup listView, View row) {
        this.owner = owner;
        this.listView = listView;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        //Disconnect edit behavior
        owner.isFocusRequested = false;
        owner.isDeleteRequested = false;
        owner.isRowPending = false;
        int viewPos = ((ListView)listView).getPositionForView(row);
        // With the flags already cleared, a later FocusOnLayoutListener run focuses no field;
        // viewPos fills both position arguments of commitEdit.
        owner.commitEdit(viewPos, row, viewPos);
        owner.parentFragment.onListChanged();
    }
}
