/*
 * Runnable that reports a stopped horizontal scroll to the view's scroll listener, always with an
 * x of 0. It fires once for each time it is marked pending and not at all while disabled.
 */
package app.ui2;

import com.teldatix.afealertpro.customview.CustHorizontalScrollView;

public class DelayedScrollNotifier implements Runnable {
    public boolean disabled = false;
    public boolean notified = false;
    public boolean pending = false;
    public final CustHorizontalScrollView view;

    public DelayedScrollNotifier(CustHorizontalScrollView custHorizontalScrollView, boolean pending) {
        this.view = custHorizontalScrollView;
        this.pending = false;
        this.notified = false;
        this.disabled = false;
        this.pending = pending;
    }

    public void run() {
        // Clearing pending before notifying makes any repeated run a no-op until pending is set
        // again, and notified records that a report went out.
        if (this.pending && !this.disabled) {
            this.pending = false;
            this.notified = true;
            ScrollListener scrollListener = this.view.scrollListener;
            if (scrollListener != null) {
                // A missing listener still consumes the pending flag, so that stop is never
                // reported later.
                scrollListener.onScrollStopped(this.view.scrollView, 0);
            }
        }
    }
}
