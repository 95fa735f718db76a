/*
 * Opens the criterion editor for one criterion button of an alert row. On click it first resets
 * the adapter's edit flags, focus and cursor, like the other row listeners. If swipe-to-delete is
 * not active, it finds the row among the list's visible children, maps it to an adapter position
 * and reads that AlertConfig's criterion id and value at this button's index. It then shows a
 * CriteriaDFragment configured with them, replacing any dialog held in the adapter-wide
 * pendingDialog slot.
 */
package app.alert.table;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.CriteriaDFragment;
import app.dialogs.AppUtils;
import app.model.AlertConfig;

import androidx.fragment.app.FragmentManager;

public class CriteriaClickListener implements View.OnClickListener {
    public final AlertListAdapter owner;
    public final RowViewHolder itemViews;
    public final ViewGroup listView;
    public final View childView;
    public final int position;

    public CriteriaClickListener(AlertListAdapter owner,
                                 RowViewHolder itemViews,
                                 ViewGroup listView,
                                 View childView,
                                 int position) {
        this.owner = owner;
        this.itemViews = itemViews;
        this.listView = listView;
        this.childView = childView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.owner.isFocusRequested = false;
        this.owner.isDeleteRequested = false;
        this.owner.isRowPending = false;
        this.itemViews.frame.requestFocus();
        AppUtils.dismissCursor((Activity) this.owner.context);
        // While the swipe delete button is showing, a tap only clears focus and opens nothing.
        if (!this.itemViews.swipeRow.deleteEnabled) {
            FragmentManager fragmentManager = this.owner.activity.getSupportFragmentManager();
            int count = listView.getChildCount();
            int i = 0;
            int index = 0;
            String description;
            // The scan checks that the row view is still among the attached children. If it has
            // been detached, no dialog opens.
            for (; i < count; i++) {
                View thisView = listView.getChildAt(i);
                if (thisView == this.childView) {
                    index = ((ListView) listView).getPositionForView(this.childView);
                    int criterionId = ((AlertConfig) this.owner.getItem(index)).criteria.get(this.position);
                    description = ((AlertConfig)owner.getItem(index)).criteriaValues.get(this.position);
                    // Values that AlertListAdapter.isNumeric rejects are passed as an empty
                    // string, so the dialog starts blank.
                    if (!AlertListAdapter.isNumeric(description)) {
                        description = "";
                    }
                    CriteriaDFragment criteriaDF = new CriteriaDFragment();
                    // A tracked dialog that is still on screen is dismissed before the new one
                    // takes its place.
                    if (AlertListAdapter.pendingDialog != null) {
                        if (AlertListAdapter.pendingDialog.isVisible())
                            AlertListAdapter.pendingDialog.dismiss();
                        AlertListAdapter.pendingDialog = null;
                    }
                    AlertListAdapter.pendingDialog = criteriaDF;
                    criteriaDF.configure(this.owner.criterionAdapter,
                            criterionId,
                            description,
                            this.owner,
                            this.itemViews.criteriaButtons.get(this.position),
                            index,
                            this.owner.parentFragment.instrumentType);
                    criteriaDF.show(fragmentManager, "criteriaDfragment");
                    break;
                } }
        }

    }
}
