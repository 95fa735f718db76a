/*
 * Dims a custom image button while a finger is on it and restores full opacity otherwise,
 * redrawing the button after each touch event.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.teldatix.afealertpro.customview.CustImageButton;

public class AlphaTouchListener implements View.OnTouchListener {
    public final CustImageButton button;

    public AlphaTouchListener(CustImageButton custImageButton) {
        this.button = custImageButton;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Alpha drops to 155 of 255 only while a clickable button is pressed or dragged. Release,
        // cancel or any other action restores 255.
        if(this.button.isClickable() && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
            this.button.setImageAlpha(155);
        }
        else {
            this.button.setImageAlpha(255);
        }

        this.button.invalidate();
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
