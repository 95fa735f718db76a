/*
 * Moves the table's list to its first item, and does nothing when the list has no items.
 */
package app.table.row;

public class ScrollToTopTask implements Runnable
{
    public final ScrollToTopClickListener listener;
    
    public ScrollToTopTask(ScrollToTopClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        if(listener.table.listViews.listView.getCount() > 0)
        {
            listener.table.listViews.listView.setSelection(0);
        }
    }
}
