/*
 * Touch listener that consumes every event by returning true, whatever the action, so touches on
 * the view it is attached to go no further; the constructor ignores its argument.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public class ConsumingTouchListener
        implements View.OnTouchListener {

    public ConsumingTouchListener(LoadingView loadingView) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The cases fall through and do nothing, so only the return value has any effect.
        switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // do nothing
                case MotionEvent.ACTION_UP:
                    // do nothing
                case MotionEvent.ACTION_DOWN:
                    // do nothing
            default:
        }

        return true;
    }
}
