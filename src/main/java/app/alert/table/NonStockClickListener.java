/*
 * Opens the category picker for a non-stock alert row. When the row's delete mode is off, a click
 * locates the row among the list's visible children, converts it to an adapter position and reads
 * that item's stockCode as the preselected entry. A CategoryDialog is then set up with the
 * adapter's stock adapter, the row's delete button, the position as selected category and the
 * adapter as selection handler. It is shown after replacing any dialog tracked in
 * AlertListAdapter.pendingDialog.
 */
package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.CategoryDialog;
import app.model.AlertConfig;

import androidx.fragment.app.FragmentManager;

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
        // Taps are ignored while the swipe delete button is exposed.
        if (!this.itemViews.swipeRow.deleteEnabled) {
            FragmentManager fragmentManager = owner.activity.getSupportFragmentManager();
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View thisView = listView.getChildAt(i);
                if (thisView == this.childView) {
                    int index = ((ListView) listView).getPositionForView(childView);
                    // Defaults to 0 when the stockCode is null. A non-null stockCode must
                    // parse as an integer or NumberFormatException is thrown.
                    int selected = 0;
                    // For example, a stockCode of "7" gives a selected value of 7.
                    if (((AlertConfig)this.owner.getItem(index)).stockCode != null) {
                        selected = Integer.parseInt(((AlertConfig)this.owner.getItem(index)).stockCode);
                    }
                    CategoryDialog nonStockDF = new CategoryDialog();
                    // Any dialog still tracked is dismissed if visible, so the new picker becomes
                    // the only tracked dialog.
                    if (AlertListAdapter.pendingDialog != null) {
                        if (AlertListAdapter.pendingDialog.isVisible())
                            AlertListAdapter.pendingDialog.dismiss();
                        AlertListAdapter.pendingDialog = null;
                    }
                    AlertListAdapter.pendingDialog = nonStockDF;
                    nonStockDF.recordAdapter = this.owner.stockAdapter;
                    nonStockDF.backButton = this.itemViews.deleteButton;
                    // selectedCategory receives the row's adapter position, not a category value
                    // read from the item.
                    nonStockDF.selectedCategory = index;
                    nonStockDF.selectedItem = selected;
                    // The adapter receives the dialog's result
                    if (this.owner != null) {
                        try {
                            nonStockDF.selectionHandler = this.owner;
                        } catch (ClassCastException e) {
                            throw new ClassCastException(this.owner.toString()
                                    + " must implement NonStockDFragment.AsyncResponse");
                        }
                    }
                    nonStockDF.mode = this.owner.parentFragment.instrumentType;
                    nonStockDF.show(fragmentManager, "nonStockDFragment");
                    break;
                }
            }
        }
    }
}
