/*
 * ViewPager for the alert settings pages that decides when to take touches from the page lists.
 * While a scroll is running it takes every event. A single finger is left to the list, but its
 * first event is still passed to the pager so it can track the gesture. Two fingers close any open
 * row on the current page and hand the gesture to the pager. IllegalArgumentException from the
 * base touch handling is caught and printed instead of being rethrown.
 */
package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.ListViewScrollDismissDeleteButton;

public class SwipeViewPager extends ViewPager {
    public final AlertSettingFragment host;
    public boolean touchStarted = false;
    public boolean consumeTouches = false;

    public SwipeViewPager(AlertSettingFragment host, Context ctx) {
        super(ctx);
        this.host = host;
        PageChangeListener listener = new PageChangeListener(this, host);
        addOnPageChangeListener(listener);
    }
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int touches = event.getPointerCount();
        if(consumeTouches) {
            // The result of super is ignored; returning true keeps the whole gesture with the
            // pager while it scrolls.
            try {
                super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return true;
        } else if(touches == 1) {
            // Only the first single-finger event goes to super; returning false lets the list
            // below handle the touch itself.
            if(!touchStarted) {
                super.onInterceptTouchEvent(event);
                touchStarted = true;
            }
            return false;
        } else if(touches == 2) {
            touchStarted = false;
            // a two-finger gesture closes any open item on the current page
            Fragment alertFrag = (Fragment)host.adapter.fragments.get(host.selectedTab);
            View vAlert = alertFrag.getView();
            ListViewScrollDismissDeleteButton lView = vAlert.findViewById(R.id.listView_user_alert_items);
            // Passing -1 closes every row, since no row is kept open.
            lView.closeOtherItems(-1);
            super.onInterceptTouchEvent(event);
            return true;
        }
        return false;
    }
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            // If super throws IllegalArgumentException, the event is reported as not handled.
            handled = super.onTouchEvent(event);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        return handled;
    }
}
