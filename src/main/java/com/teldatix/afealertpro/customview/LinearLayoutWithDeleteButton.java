/*
 * Swipeable list row: child 0 is the content and child 1 the delete button, and both slide left
 * together to reveal the button. dispatchTouchEvent feeds every event to the gesture detector in
 * touchHelper. On lift it either snaps the row open or calls resetSwipe; swiping and swipeOffset
 * are read here but set elsewhere. While the detector keeps consuming moves, onTouchEvent switches
 * off the linked CustSwipeRefreshLayout so a horizontal drag does not start a refresh.
 */
package com.teldatix.afealertpro.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import app.ui2.AnimationResetListener;
import app.ui2.DeleteAnimationEndListener;
import app.dialogs.AppUtils;

import com.teldatix.afealertpro.R;

/**
 * LinearLayout to support delete button slide to left.
 */
public class LinearLayoutWithDeleteButton extends LinearLayout {

    /**
     * May stay null, in which case dispatchTouchEvent returns false.
     */
    public GestureDetectorCompat touchHelper;
    public boolean deleteEnabled = false;
    public boolean swiping = false;
    public float swipeOffset = 0;
    public boolean touchMoved = false;
    public boolean animating = false;
    public boolean previousTouchState = false;
    /**
     * True only when the detector consumed both this event and the one before it; onTouchEvent
     * reads it to tell a continuing drag from a first touch.
     */
    public boolean consecutiveTouch = false;


    public CustSwipeRefreshLayout swipeRefresh = null;
    public boolean handlesTouch = false;

    public LinearLayoutWithDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base result is ignored; interception depends only on the hit test below.
        super.onInterceptTouchEvent(ev);
        boolean intercept = false;
        // only taps on the content child are intercepted while the row is not being swiped
        if(!swiping && deleteEnabled){
            int action = ev.getAction();
            if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP){
                // The hit test needs both the content and the delete child. It compares screen
                // coordinates, so the content's drawing rectangle is shifted by its on-screen
                // position.
                if(getChildCount()==2){
                    Rect rect2 = new Rect();
                    int[] location = new int[2];
                    getChildAt(0).getDrawingRect(rect2);
                    getChildAt(0).getLocationOnScreen(location);
                    rect2.offset(location[0], location[1]);
                    intercept = rect2.contains((int) ev.getRawX(), (int) ev.getRawY());
                }
            }
        }
        return intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event, but the value returned comes from the gesture
        // detector, not from them.
        super.dispatchTouchEvent(ev);
        if(!swiping && deleteEnabled){
            int action = ev.getAction();
            if((action == MotionEvent.ACTION_UP)||(action == MotionEvent.ACTION_CANCEL)){
                resetSwipe();
            }
        }
        boolean touchResult = false;
        if(touchHelper!=null){
            touchResult = touchHelper.onTouchEvent(ev);
        }
        consecutiveTouch = previousTouchState && touchResult;
        previousTouchState = touchResult;
        int action = ev.getAction();
        if((action == MotionEvent.ACTION_UP)||(action == MotionEvent.ACTION_CANCEL)){
            // After each lift, restores the number and email input types of these fields when this
            // row contains them.
            EditText editSMS = findViewById(R.id.edit_SMS);
            if (editSMS != null){
                editSMS.setInputType(InputType.TYPE_CLASS_NUMBER);
                editSMS.setFocusableInTouchMode(true);
            }
            EditText editEmail = findViewById(R.id.edit_Email);
            if (editEmail != null){
                editEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editEmail.setFocusableInTouchMode(true);
            }
            if(swiping){
                // The open position is 30% of the row width, and snapping open needs an offset
                // above a third of that. With a 1000 px row, deleteWidth is 300 and the threshold
                // 100, so an offset of -150 slides both children to -300, while -80 resets the
                // row.
                int parentWidth = getWidth();
                int deleteWidth = parentWidth*3/10;
                if(Math.abs(swipeOffset)>deleteWidth/3){
                    getChildAt(0).animate().setDuration(100).translationX(-deleteWidth);
                    if(getChildAt(1)!=null){
                        ViewPropertyAnimator viewPropertyAnimator1 = getChildAt(1).animate().setDuration(100).translationX(-deleteWidth);
                        viewPropertyAnimator1.setListener(new DeleteAnimationEndListener(this, viewPropertyAnimator1));
                    }
                }else{
                    resetSwipe();
                }
                swiping = false;
            }
        }

        return previousTouchState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppUtils.dismissCursor((Activity)getContext());
        // With handlesTouch off, the refresh locking is skipped and only the base handling runs.
        if(handlesTouch) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (swipeRefresh != null && consecutiveTouch) {
                        swipeRefresh.swipeEnabled = false;
                    }
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swipeRefresh != null) {
                        swipeRefresh.swipeEnabled = true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void resetSwipe(){
        // The animating flag keeps a second reset from starting while one is running. It is set
        // here, and this class never clears it; clearing is left to the listeners.
        if(deleteEnabled && !animating) {
            animating = true;
            ViewPropertyAnimator viewPropertyAnimator0 = getChildAt(0).animate().setDuration(100).translationX(0);
            if (getChildAt(1) != null) {
                ViewPropertyAnimator viewPropertyAnimator1 = getChildAt(1).animate().setDuration(100).translationX(0);
                viewPropertyAnimator1.setListener(new AnimationResetListener(this, viewPropertyAnimator1));
            }
        }
    }

}
