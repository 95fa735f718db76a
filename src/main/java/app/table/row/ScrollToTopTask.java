package app.table.row;

public class ScrollToTopTask implements Runnable
{
    public final ScrollToTopClickListener table;
    
    public ScrollToTopTask(ScrollToTopClickListener sender)
    {
        table = sender;
    }
    
    @Override
    public void run()
    {
        // Does nothing on an empty list. Otherwise it jumps to the first row.
        if(table.table.listViews.listView.getCount() > 0)
        {
            table.table.listViews.listView.setSelection(0);
        }
    }
}
