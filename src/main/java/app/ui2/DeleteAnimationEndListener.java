/*
 * Runs when the animation revealing a row's delete button ends. It dismisses the cursor, clears
 * window focus and re-lays out the button child. It also detaches itself from the animator, marks
 * the row as moved and records in the enclosing list which position has its delete button open.
 */
package app.ui2;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;
import com.teldatix.afealertpro.customview.ListViewScrollDismissDeleteButton;

import app.dialogs.AppUtils;

public class DeleteAnimationEndListener implements Animator.AnimatorListener {
    public final ViewPropertyAnimator animator;
    public final LinearLayoutWithDeleteButton container;

    public DeleteAnimationEndListener(LinearLayoutWithDeleteButton linearLayoutWithDeleteButton, ViewPropertyAnimator viewPropertyAnimator) {
        this.container = linearLayoutWithDeleteButton;
        this.animator = viewPropertyAnimator;
    }

    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        AppUtils.dismissCursor((Activity) this.container.getContext());
        // The container's context must be an Activity, or these casts throw; focus is cleared so
        // no field keeps it while the delete button is shown.
        if (((Activity) this.container.getContext()).getWindow().getCurrentFocus() != null) {
            ((Activity) this.container.getContext()).getWindow().getCurrentFocus().clearFocus();
        }
        // Assumes a child at index 1 exists; a missing child makes this call throw.
        this.container.getChildAt(1).requestLayout();
        // Detaching the listener means later animations on the same animator do not repeat this
        // work.
        this.animator.setListener(null);
        this.container.touchMoved = true;
        // The list is looked for two levels up, because the container's direct parent is the row
        // view that the list positions.
        ViewParent parent = this.container.getParent().getParent();
        if (parent != null && (parent instanceof ListViewScrollDismissDeleteButton)) {
            // remember which row currently shows its delete button
            ListViewScrollDismissDeleteButton listViewScrollDismissDeleteButton = (ListViewScrollDismissDeleteButton) parent;
            // The position is looked up for the container's parent row and stored boxed as an
            // Integer tag on the list.
            listViewScrollDismissDeleteButton.setTag(R.id.positionOfOpenedDeleteButton, Integer.valueOf(listViewScrollDismissDeleteButton.getPositionForView((View) this.container.getParent())));
        }
    }
}
