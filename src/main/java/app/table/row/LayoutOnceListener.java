/*
 * Waits for the table's list view to finish a layout pass, removes itself so it runs only once,
 * then calls TableBaseView.updateLayout.
 */
package app.table.row;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class LayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final TableBaseView table;
    
    public LayoutOnceListener(TableBaseView tableView)
    {
        table = tableView;
    }
    
    /**
     * The lint suppression covers removeOnGlobalLayoutListener, which needs API level 16.
     */
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout()
    {
        // Removing first keeps any layout that updateLayout causes from running this listener
        // again.
        table.listViews.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        TableBaseView.updateLayout(table);
    }
}
