/*
 * A click posts a ScrollToTopTask to the table's list view, so the jump runs later from that
 * view's message queue.
 */
package app.table.row;

import android.view.View;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class ScrollToTopClickListener implements View.OnClickListener
{
    public final TableBaseView table;
    
    public ScrollToTopClickListener(TableBaseView sender)
    {
        table = sender;
    }
    
    @Override
    public void onClick(View sender)
    {
        table.listViews.listView.post(new ScrollToTopTask(this));
    }
}
