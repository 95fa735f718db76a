package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.teldatix.afealertpro.R;

/**
 * A listener that marks the list as touched by the user
 */
public class TouchedUpListener implements View.OnTouchListener
{
    public final ListView listView;

    public TouchedUpListener(CriteriaDFragment fragment, ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch marks the list as user-touched. CriteriaItemClickListener reads this flag and
        // clears it, and returning false lets the touch continue.
        listView.setTag(R.id.touchedUp, Boolean.TRUE);
        return false;
    }
}
