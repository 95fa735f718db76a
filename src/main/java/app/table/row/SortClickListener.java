/*
 * Click handler for one sortable header column. It reads the requested order from the icon's tag
 * and redraws every header sort icon so that only this column shows it. It then writes the field
 * and order into the fragment's table and refreshes. The chain from header holder to adapter to
 * table view to fragment is walked with casts, so each link must be of that concrete type. A null
 * link stops the work after the icons have changed.
 */
package app.table.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.MyBrokersFragment;
import app.dialogs.SortField;
import app.dialogs.SortOrder;

import com.teldatix.afealertpro.customview.table.TableBaseView;

import java.util.ArrayList;

public class SortClickListener implements View.OnClickListener {
    public final int column;
    public final TableHeaderHolder headerHolder;
    public final ImageView sortIcon;
    public final CellSpec cell;

    public SortClickListener(TableHeaderHolder tableHeaderHolder, ImageView imageView, CellSpec cellSpec, int column) {
        this.headerHolder = tableHeaderHolder;
        this.sortIcon = imageView;
        this.cell = cellSpec;
        this.column = column;
    }

    public void onClick(View view) {
        SortOrder noOrder = SortOrder.None;
        // The icon's tag holds the order to apply on click: 0 ascending, 1 descending.
        int tagValue = (Integer) this.sortIcon.getTag();
        SortOrder newOrder;
        if (tagValue == 0) {
            newOrder = SortOrder.Ascending;
        } else if (tagValue == 1) {
            newOrder = SortOrder.Descending;
        } else {
            // Any tag value other than 0 or 1 clears sorting.
            newOrder = noOrder;
        }
        for (ImageView icon : (ArrayList<ImageView>) this.headerHolder.items) {
            // Every other icon gets None, so at most one column shows a sort mark.
            this.headerHolder.applySortIcon(icon, icon == this.sortIcon ? newOrder : noOrder);
        }
        TableEventListener listener = this.headerHolder.listener;
        if (listener != null) {
            ViewGroup container = this.headerHolder.views.container;
            SortField sortField = this.cell.sortField;
            TableListener tableListener = ((TableAdapter) listener).listener;
            if (tableListener != null) {
                TableEventSink eventSink = ((TableBaseView) tableListener).eventSink;
                if (eventSink != null) {
                    MyBrokersFragment fragment = (MyBrokersFragment) eventSink;
                    TableBaseView tableView = fragment.tableView;
                    if (tableView != null) {
                        // When the order is cleared the field is cleared too, so this path never
                        // leaves a field set with order None.
                        tableView.sortField = newOrder == noOrder ? SortField.None : sortField;
                        tableView.sortOrder = newOrder;
                        fragment.refreshTable();
                    }
                }
            }
        }
    }
}
