/*
 * Pull-to-refresh container whose interception can be switched off through swipeEnabled, letting
 * its children receive every event. Once the base class consumes a touch, a move asks the parent
 * chain not to intercept, and any attached table gets selectRow(-1). Disallow requests made to
 * this layout are passed on to its own parent as well, so ancestors stop intercepting together.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldatix.afealertpro.customview.table.TableBaseView;

/**
 * Extension of SwipeRefreshLayout whose swipe gesture can be switched off
 * and which keeps its parents from intercepting its touch moves.
 */
public class CustSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Set to false during a row swipe in LinearLayoutWithDeleteButton, and back to true when that
     * touch ends.
     */
    public boolean swipeEnabled = true;

    public TableBaseView tableView;

    public CustSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(swipeEnabled){
            return super.onInterceptTouchEvent(ev);
        }
        return  false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //this is required if you want to swipe-to-refresh
        final boolean result = super.onTouchEvent(ev);
        if (result) {

            final int action = ev.getAction();

            if (action == MotionEvent.ACTION_MOVE) {

                final ViewParent parent = getParent();

                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            // tableView stays null unless it is assigned from outside, so by default this step is
            // skipped.
            if(tableView!=null){
                tableView.selectRow(-1);
            }
        }
        return result;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        final ViewParent parent = getParent();
        if(parent!=null)
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
