package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.CategoryDialog;
import app.model.AlertConfig;

import b.i.a.p;

/**
 * Opens the category dialog for a row's delete button, unless the swipe row is locked.
 */
public class NonStockClickListener implements View.OnClickListener {
    public final AlertListAdapter owner;
    public final RowViewHolder itemViews;
    public final ViewGroup listView;
    public final View childView;

    public NonStockClickListener(AlertListAdapter owner,
                                 RowViewHolder itemViews,
                                 ViewGroup listView,
                                 View childView) {
        this.owner = owner;
        this.itemViews = itemViews;
        this.listView = listView;
        this.childView = childView;
    }

    @Override
    public void onClick(View v) {
        if (!this.itemViews.swipeRow.locked) {
            p framemanager = owner.activity.u();
            int count = listView.getChildCount();
            // Only a row still visible as a child of the list opens the dialog.
            for (int i = 0; i < count; i++) {
                View thisView = listView.getChildAt(i);
                if (thisView == this.childView) {
                    // Adapter position, which differs from child index i once the list is
                    // scrolled.
                    int index = ((ListView) listView).getPositionForView(childView);
                    // Defaults to 0 when the description is null. A non-null description must
                    // parse as an integer or NumberFormatException is thrown.
                    int selected = 0;
                    if (((AlertConfig)this.owner.getItem(index)).description != null) {
                        selected = Integer.parseInt(((AlertConfig)this.owner.getItem(index)).description);
                    }
                    CategoryDialog nonStockDF = new CategoryDialog();
                    // pendingDialog tracks a single dialog. Any previous one is handled and
                    // replaced by this one.
                    if (AlertListAdapter.pendingDialog != null) {
                        if (AlertListAdapter.pendingDialog.U())
                            AlertListAdapter.pendingDialog.N0(false, false);
                        AlertListAdapter.pendingDialog = null;
                    }
                    AlertListAdapter.pendingDialog = nonStockDF;
                    // The dialog gets the stock adapter, the row's delete button, its adapter
                    // position and the preselected value.
                    nonStockDF.stockAdapter = this.owner.stockAdapter;
                    nonStockDF.button = this.itemViews.deleteButton;
                    nonStockDF.position = index;
                    nonStockDF.selected = selected;
                    // The adapter receives the dialog's result
                    if (this.owner != null) {
                        try {
                            nonStockDF.asyncResponse = this.owner;
                        } catch (ClassCastException e) {
                            throw new ClassCastException(this.owner.toString()
                                    + " must implement NonStockDFragment.AsyncResponse");
                        }
                    }
                    // The dialog shares the parent fragment's mode.
                    nonStockDF.mode = this.owner.parentFragment.mode;
                    nonStockDF.Q0(framemanager, "nonStockDFragment");
                    break;
                }
            }
        }
    }
}
