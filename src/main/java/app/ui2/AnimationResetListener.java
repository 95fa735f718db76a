/*
 * Resets a row container's swipe-delete state when its animation ends: delete is disabled and no
 * animation or drag is left marked as in progress.
 */
package app.ui2;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;

import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

public class AnimationResetListener implements Animator.AnimatorListener {
    public final ViewPropertyAnimator animator;
    public final LinearLayoutWithDeleteButton container;

    public AnimationResetListener(LinearLayoutWithDeleteButton linearLayoutWithDeleteButton, ViewPropertyAnimator viewPropertyAnimator) {
        this.container = linearLayoutWithDeleteButton;
        this.animator = viewPropertyAnimator;
    }

    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Only the end callback acts. Start, cancel and repeat are empty, so a cancelled animation
     * changes none of the flags here unless the end callback also fires.
     */
    public void onAnimationEnd(Animator animator) {
        this.container.deleteEnabled = false;
        this.container.animating = false;
        this.container.touchMoved = false;
        // The listener is detached from the animator only when the container has a child at index
        // 1. Without that child it stays attached and runs again when a later animation on the
        // same animator ends.
        if (this.container.getChildAt(1) != null) {
            this.animator.setListener(null);
        }
    }
}
