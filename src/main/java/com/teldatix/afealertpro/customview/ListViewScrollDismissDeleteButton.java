/*
 * List that coordinates its swipeable rows; every visible child must contain an ll_slide
 * LinearLayoutWithDeleteButton. Before deciding to intercept, it slides back each open row whose
 * delete button the touch misses. While any row is mid-swipe it refuses to intercept at all, so
 * the list does not scroll under the finger.
 */
package com.teldatix.afealertpro.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import app.dialogs.AppUtils;

import com.teldatix.afealertpro.R;

public class ListViewScrollDismissDeleteButton extends ListView{
    public ListViewScrollDismissDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void closeOtherItems(int positionExcept) {
        for(int i = 0; i<getChildCount(); i++){
            // Turns the child index into an adapter position: with first visible position 5, child
            // 2 is position 7.
            if(getFirstVisiblePosition()+i!=positionExcept){
                LinearLayoutWithDeleteButton linearLayout = getChildAt(i).findViewById(R.id.ll_slide);
                linearLayout.swiping = false;
                linearLayout.resetSwipe();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean deleting = false;
        for(int i = 0; i<getChildCount(); i++){
            LinearLayoutWithDeleteButton linearLayout = getChildAt(i).findViewById(R.id.ll_slide);
            if(linearLayout.swiping){
                deleting = true;
            }else if(linearLayout.getChildCount()==2){
                Rect rect2 = new Rect();
                int[] location = new int[2];
                linearLayout.getChildAt(1).getDrawingRect(rect2);
                linearLayout.getChildAt(1).getLocationOnScreen(location);
                rect2.offset(location[0], location[1]);
                // A touch on the button itself keeps that row open, so the tap can reach the
                // button.
                if(!rect2.contains( (int)ev.getRawX(), (int)ev.getRawY() )){
                    linearLayout.resetSwipe();
                }
            }
        }
        // Checked after the loop, so rows that are not being swiped are still reset.
        if(deleting){
            return false;
        }
        boolean intercept = super.onInterceptTouchEvent(ev);
        if(intercept){
            AppUtils.dismissCursor((Activity) getContext());
        }
        return intercept;
    }
}
