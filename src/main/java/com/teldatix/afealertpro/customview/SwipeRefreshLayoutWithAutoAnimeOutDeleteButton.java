/*
 * Pull-to-refresh container over the alert list. When the base class decides to take a gesture, it
 * hides the text cursor and slides back each visible row's delete button, but gives the gesture up
 * if any row is mid-swipe.
 */
package com.teldatix.afealertpro.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs.AppUtils;

import com.teldatix.afealertpro.R;

/**
 * Extension of SwipeRefreshLayout that slides the delete buttons
 * of the alert list back when it takes over a touch.
 */
public class SwipeRefreshLayoutWithAutoAnimeOutDeleteButton extends SwipeRefreshLayout {

    public SwipeRefreshLayoutWithAutoAnimeOutDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        if (result) {
            AppUtils.dismissCursor((Activity) getContext());
            // Each visible row of this list must contain an ll_slide view.
            ListViewScrollDismissDeleteButton listView = findViewById(R.id.listView_user_alert_items);
            for(int i = 0; i<listView.getChildCount(); i++){
                LinearLayoutWithDeleteButton row = listView.getChildAt(i).findViewById(R.id.ll_slide);
                // Returning at the first swiping row leaves the rows after it unreset; the rows
                // before it were already slid back.
                if(row.swiping){
                    return false;
                }else{
                    row.resetSwipe();
                }
            }
        }
        return result;
    }

}
