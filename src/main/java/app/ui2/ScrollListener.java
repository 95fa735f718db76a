/*
 * Callback for a custom horizontal scroll view, reporting scroll position changes and when
 * scrolling stops.
 */
package app.ui2;

import com.teldatix.afealertpro.customview.CustHorizontalScrollView;

public interface ScrollListener {
    void onScrollStopped(CustHorizontalScrollView custHorizontalScrollView, int x);

    void onScrolled(CustHorizontalScrollView custHorizontalScrollView, int scrollX, int scrollY);
}
