/*
 * Sets the horizontal translation of a row's first child, and of its second child when present,
 * back to zero.
 */
package app.ui;

import android.view.View;

import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

/**
 * Moves a recycled row's content and delete button back to their resting place, so the row is not
 * shown half-swiped when it is reused. Posted by AlertListRecycler.
 */
public class ResetSwipeRunnable implements Runnable {
    public final LinearLayoutWithDeleteButton row;

    public ResetSwipeRunnable(AlertListRecycler recycler, LinearLayoutWithDeleteButton row) {
        this.row = row;
    }

    @Override
    public void run() {
        row.getChildAt(0).setTranslationX(0);
        View deleteButton = row.getChildAt(1);
        // getChildAt returns null past the last child, so a row without a delete button only has
        // its content reset.
        if (deleteButton != null) {
            deleteButton.setTranslationX(0);
        }
    }
}
