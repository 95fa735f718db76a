/*
 * Touch listener that requests focus for the touched view on ACTION_DOWN and returns false, so the
 * view still handles the touch.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public class FocusTouchHandler implements View.OnTouchListener {
    public FocusTouchHandler(AccountDialog accountDialog) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.requestFocus();
        }
        return false;
    }
}
