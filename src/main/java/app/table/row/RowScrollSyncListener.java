/*
 * Passes a table row's horizontal scroll events on: every movement goes to the row's adapter for
 * syncing, and the end of an active scroll goes to BaseTableRow.handleTouch with its final x
 * offset.
 */
package app.table.row;

import app.ui2.ScrollListener;

import com.teldatix.afealertpro.customview.CustHorizontalScrollView;

/**
 * Listener on a table row's horizontal scroll view.
 */
public class RowScrollSyncListener implements ScrollListener
{
    public final BaseTableRow owner;

    public RowScrollSyncListener(BaseTableRow base)
    {
        owner = base;
    }
    
    /**
     * The x and y offsets are ignored; only the scroll view itself is passed to the adapter.
     */
    @Override
    public void onScrolled(CustHorizontalScrollView scrollView, int x, int y)
    {
        // Does nothing until the row has a listener. That listener must be a TableAdapter, or the
        // cast throws.
        if(owner.listener != null)
            ((TableAdapter)owner.listener).syncHorizontalScroll(scrollView);
    }
    
    @Override
    public void onScrollStopped(CustHorizontalScrollView sender, int x)
    {
        // Only a stop that ends an active scroll is passed on.
        if(!sender.scrolling)
            return;
        
        BaseTableRow.handleTouch(owner, sender, x);
    }
}
