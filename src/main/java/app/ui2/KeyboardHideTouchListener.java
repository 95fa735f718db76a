/*
 * Hides the soft keyboard for the owner's focused field on every touch event. It returns false so
 * the touch still reaches the view's other handlers.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.dialogs.AppUtils;

// ===============================
// TOUCH LISTENER: HIDE KEYBOARD
// ===============================
public class KeyboardHideTouchListener implements View.OnTouchListener {

    private final AccountDialog owner;

    public KeyboardHideTouchListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppUtils.hideKeyboard(owner.focusedField);
        return false;
    }
}
