/*
 * Touch counterpart of CriteriaClickListener. On ACTION_UP over a focusable criterion button, with
 * the row's delete mode off, it opens the same CriteriaDFragment for the touched row and criterion
 * index. The order differs from the click version: the dialog opens first, and the adapter's edit
 * flags, frame focus and cursor are reset afterwards. Only a qualifying up event returns true.
 * Down and move events, and every event while delete mode is on or the view is not focusable, pass
 * on to other handlers.
 */
package app.alert.table;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.CriteriaDFragment;
import app.dialogs.AppUtils;
import app.model.AlertConfig;

import androidx.fragment.app.FragmentManager;

public class CriteriaTouchUpListener implements View.OnTouchListener {
    public final AlertListAdapter owner;
    public final RowViewHolder itemViews;
    public final ViewGroup listView;
    public final View childView;
    public final int position;

    public CriteriaTouchUpListener(AlertListAdapter owner,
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

    @Override public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        // Both conditions gate the whole handler, so the edit-state reset below also happens only
        // for a qualifying up event.
        if (!this.itemViews.swipeRow.deleteEnabled && view.isFocusable()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                FragmentManager fragmentManager = this.owner.activity.getSupportFragmentManager();
                int count = this.listView.getChildCount();
                String description;
                for (int i=0;i<count;i++) {
                    View thisView = this.listView.getChildAt(i);
                    // Matching by identity against the list's current children turns the captured
                    // row view into the adapter position it now shows, since recycled rows can
                    // move between positions.
                    if (thisView == this.childView) {
                        int index = ((ListView) listView).getPositionForView(childView);
                        int criterionId = ((AlertConfig)this.owner.getItem(index)).criteria.get(this.position);
                        description = ((AlertConfig)owner.getItem(index)).criteriaValues.get(this.position);
                        // Non-numeric stored values reach the dialog as an empty string.
                        if (!AlertListAdapter.isNumeric(description))  {
                            description = "";
                        }
                        CriteriaDFragment criteriaDF = new CriteriaDFragment();
                        if (AlertListAdapter.pendingDialog != null) {
                            if (AlertListAdapter.pendingDialog.isVisible())
                                AlertListAdapter.pendingDialog.dismiss();
                            // Clearing the static slot before assigning it keeps only the newest
                            // dialog tracked.
                            AlertListAdapter.pendingDialog = null;
                        }
                        AlertListAdapter.pendingDialog = criteriaDF;
                        criteriaDF.configure(this.owner.criterionAdapter,
                                criterionId,
                                description,
                                this.owner,
                                itemViews.criteriaButtons.get(this.position),
                                index,
                                this.owner.parentFragment.instrumentType);
                        criteriaDF.show(fragmentManager, "criteriaDfragment");
                        break;
                    }
                }
                this.owner.isFocusRequested = false;
                this.owner.isDeleteRequested = false;
                this.owner.isRowPending = false;
                this.itemViews.frame.requestFocus();
                AppUtils.dismissCursor((Activity) this.owner.context);
                // Returning true consumes the up event, so the view's own touch and click handling
                // does not also run for it.
                handled = true;
            }
        }
        return handled;
    }
}
