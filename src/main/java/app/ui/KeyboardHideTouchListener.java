package app.ui;

import android.view.MotionEvent;
import android.view.View;

import app.dialogs.AppUtils;

/**
 * A touch listener to hide the keyboard when the view is touched
 */
public class KeyboardHideTouchListener implements View.OnTouchListener
{
    public final TokenRegFragment view;
    
    @SuppressWarnings("unused")
    public KeyboardHideTouchListener(TokenRegFragment loginView)
    {
        this.view = loginView;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Hides on touch down only. Returning false lets the view still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.hideKeyboard(view.activeEditor);
        }
        return false;
    }
    
}
