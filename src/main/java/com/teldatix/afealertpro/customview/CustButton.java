/*
 * Button that can look pressed without a touch. pressedState adds the pressed state whenever the
 * drawable state is built, and drawableStateChanged gives the background a newly built state.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose pressed look can also be forced from code: while pressedState is true the pressed
 * state is merged into its drawable state. Set the flag, then call drawableStateChanged.
 */
public class CustButton extends Button {

    /**
     * False by default, so the button shows its normal touch-driven states.
     */
    public boolean pressedState = false;

    public CustButton(Context context) {
        super(context);
    }

    public CustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for the pressed state;
        // without it the merge would write past the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (pressedState) {
            mergeDrawableStates(state, new int[]{android.R.attr.state_pressed});
        }
        return state;
    }

    /**
     * Public so dialogs can apply a changed pressedState at once. The background gets a freshly
     * built state, because the cached drawable state does not know about the flag change.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        if (background != null && background.isStateful()) {
            background.setState(onCreateDrawableState(0));
        }
    }
}
