/*
 * Hides the soft keyboard for the host fragment's activeEditor when a touch starts on the watched
 * view.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import app.dialogs.AppUtils;

/**
 * A touch listener to hide the keyboard when the view is touched
 */
public class KeyboardHideTouchListener implements View.OnTouchListener
{
    public final TokenRegFragment host;
    
    @SuppressWarnings("unused")
    public KeyboardHideTouchListener(TokenRegFragment host)
    {
        this.host = host;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.hideKeyboard(host.activeEditor);
        }
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
    
}
