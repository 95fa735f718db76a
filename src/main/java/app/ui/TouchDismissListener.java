/*
 * Hides the login screen's keyboard when a touch begins on the layout.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import app.dialogs.AppUtils;

public class TouchDismissListener implements View.OnTouchListener {
    public final LoginFragment fragment;

    public TouchDismissListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.hideKeyboard(fragment.focusedField);
        }
        // Returns false so the touch still reaches the views beneath.
        return false;
    }
}
