/*
 * Requests focus for a view when a press begins on it and returns false, leaving the touch to the
 * view's own handling.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public class TouchFocusListener implements View.OnTouchListener {
    public TouchFocusListener(AccountDialog dialog) {
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.requestFocus();
        }
        return false;
    }
}
