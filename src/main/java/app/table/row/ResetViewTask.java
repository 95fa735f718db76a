/*
 * Ends a load-more cycle on the table: it clears the load state and the pending flag, hides the
 * overlay and then lays out the table again.
 */
package app.table.row;

import android.view.View;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class ResetViewTask implements Runnable
{
    public final TableBaseView table;
    
    public ResetViewTask(TableBaseView tableView)
    {
        table = tableView;
    }
    
    @Override
    public void run()
    {
        table.loadState = LoadMoreState.None;
        table.loadPending = false;
        table.listViews.overlay.setVisibility(View.INVISIBLE);
        
        TableBaseView.updateLayout(table);
    }
}
