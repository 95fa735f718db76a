/*
 * Clears the swipe-to-delete state of a list row when the list recycles it. A reused row then
 * starts unswiped. If the row's first child has a second child, a ResetSwipeRunnable is also
 * posted to the owner's list view.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

public class AlertListRecycler implements android.widget.AbsListView.RecyclerListener {

    public final AlertListFragment owner;

    public AlertListRecycler(AlertListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMovedToScrapHeap(View view) {

        ViewGroup row = (ViewGroup) view;
        // The row's first child is the swipeable layout, and every swipe flag on it is reset to
        // its idle value.
        LinearLayoutWithDeleteButton deleteButton = (LinearLayoutWithDeleteButton) row.getChildAt(0);
        deleteButton.deleteEnabled = false;
        deleteButton.swiping = false;
        deleteButton.swipeOffset = 0;
        deleteButton.touchMoved = false;
        deleteButton.animating = false;

        LinearLayout contentContainer = (LinearLayout) row.getChildAt(0);
        View secondChild = contentContainer.getChildAt(1);

        if (secondChild != null) {
            // Posting defers the reset until the list view's current layout pass has finished.
            owner.listView.post(new ResetSwipeRunnable(this, deleteButton));
        }
    }
}
