/*
 * A HorizontalScrollView that reports each scroll change to a listener, moves back to a stored
 * position after every layout, and ignores touches unless hasDynamicCells is set. Each scroll
 * change cancels the pending stop notifier and posts a new one, so the stop report comes only
 * after a quiet period. The scrolling flag is set by a move and cleared by the next down. While
 * touchedView is set, the next intercepted event is taken from the child.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.ui2.DelayedScrollNotifier;
import app.ui2.ScrollListener;

/**
 * Horizontal scroll part of a table header or row. Every scroll change goes to scrollListener, and
 * onScrollStopped follows once no change came for STOP_DELAY ms. It scrolls only while
 * hasDynamicCells is set, that is while some columns lie outside the visible ones.
 */
public class CustHorizontalScrollView extends HorizontalScrollView {
    public static final int STOP_DELAY = 100;

    public final CustHorizontalScrollView scrollView = this;
    public ScrollListener scrollListener;
    public boolean hasDynamicCells = false;
    /**
     * Set while the user drags this view, from the first move until the next touch down.
     */
    public boolean scrolling = false;
    /**
     * A touched cell that a sideways move handed over; the next intercept takes the touch from it.
     */
    public View touchedView;
    public int initScrollPos = 0;
    public DelayedScrollNotifier stopNotifier;

    public CustHorizontalScrollView(Context context) {
        super(context);
    }

    public CustHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept for the next layout, because before its content is measured the view clamps any scroll
     * to 0.
     */
    public void setInitScrollPos(int pos) {
        initScrollPos = pos;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs after every layout pass, not only the first, so a relayout moves the view back
        // to initScrollPos unless setInitScrollPos has been updated to the current position.
        scrollTo(initScrollPos, getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t);
        }
        // Only the latest change may report the stop.
        if (stopNotifier != null) {
            stopNotifier.disabled = true;
            removeCallbacks(stopNotifier);
        }
        // Example: changes at 0, 40 and 80 ms leave only the notifier posted at 80 ms, which fires
        // at 180 ms.
        stopNotifier = new DelayedScrollNotifier(this, true);
        postDelayed(stopNotifier, STOP_DELAY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!hasDynamicCells) {
            // Returning false leaves every touch to the children, so the row does not scroll.
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrolling = false;
        }
        if (touchedView != null) {
            touchedView = null;
            // Intercepting sends the child ACTION_CANCEL and routes the rest of the gesture to
            // onTouchEvent, where it scrolls.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasDynamicCells) {
            // Not consuming the event lets it pass on to the parent.
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrolling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            scrolling = true;
        }
        return super.onTouchEvent(ev);
    }
}
