/*
 * Runnable that, when the adapter has a pending swipe layout, feeds it a synthetic ACTION_DOWN at
 * the origin through onInterceptTouchEvent and then clears the pending reference.
 */
package app.table.row;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.teldatix.afealertpro.customview.CustSwipeRefreshLayout;

public class CancelSwipeTask implements Runnable {
    public final TableAdapter adapter;

    public CancelSwipeTask(TableAdapter tableAdapter) {
        this.adapter = tableAdapter;
    }

    public void run() {
        CustSwipeRefreshLayout custSwipeRefreshLayout = this.adapter.pendingSwipe;
        if (custSwipeRefreshLayout != null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            // The event time is 100 ms after the down time, at coordinates 0,0 with meta state 0.
            custSwipeRefreshLayout.onInterceptTouchEvent(MotionEvent.obtain(uptimeMillis, 100 + uptimeMillis, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
            // Cleared so that a later run does nothing until a new swipe is set.
            this.adapter.pendingSwipe = null;
        }
    }
}
