/*
 * Mirrors the list's scroll state into table.scrolling and clears the row selection when scrolling
 * begins.
 */
package app.table.row;

import android.widget.AbsListView;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class ListScrollStateListener implements AbsListView.OnScrollListener
{
    public final TableBaseView table;

    public ListScrollStateListener(TableBaseView tableView)
    {
        table = tableView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Every state except idle, fling included, counts as scrolling.
        boolean scrolling = scrollState != SCROLL_STATE_IDLE;
        if(table.scrolling != scrolling)
        {
            table.scrolling = scrolling;
            // Only the change from idle to moving clears the selection with -1; stopping leaves
            // the selection unchanged.
            if(table.scrolling)
            {
                table.selectRow(-1);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

}
