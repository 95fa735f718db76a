/*
 * Gives a touched view focus when a press begins and returns false, so the touch still reaches the
 * view's own handling.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public class ActionFocusTouchListener implements View.OnTouchListener {
    public ActionFocusTouchListener(AccountDialog dialog) {
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.requestFocus();
        }
        return false;
    }
}
