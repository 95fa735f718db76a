/*
 * Listener on a header's horizontal scroll view that passes each scroll to the header's listener
 * so every row follows it; a stop in scrolling does nothing.
 */
package app.table.row;

import app.ui2.ScrollListener;

import com.teldatix.afealertpro.customview.CustHorizontalScrollView;

public class ScrollSyncListener implements ScrollListener {
    public final TableHeaderHolder headerHolder;

    public ScrollSyncListener(TableHeaderHolder tableHeaderHolder) {
        this.headerHolder = tableHeaderHolder;
    }

    @Override
    public void onScrolled(CustHorizontalScrollView scrollView, int scrollX, int scrollY) {
        // The listener is cast to TableAdapter. With no adapter bound, scrolls are ignored.
        TableEventListener listener = this.headerHolder.listener;
        if (listener != null) {
            ((TableAdapter) listener).syncHorizontalScroll(scrollView);
        }
    }

    @Override
    public void onScrollStopped(CustHorizontalScrollView view, int x) {
    }
}
