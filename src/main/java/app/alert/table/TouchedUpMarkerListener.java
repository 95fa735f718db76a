/*
 * Tags a view with touchedUp = true on every ACTION_UP; returning false leaves the touch to the
 * view's own handling.
 */
package app.alert.table;

import android.view.MotionEvent;
import android.view.View;

import com.teldatix.afealertpro.R;

public class TouchedUpMarkerListener implements View.OnTouchListener {
    public TouchedUpMarkerListener(AlertListAdapter owner) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP){
            v.setTag(R.id.touchedUp, true);

        }
        return false;
    }
}
