/*
 * Builds its whole view tree in code: the list sits inside the refresh layout, and the empty area
 * and the touch-blocking overlay are added later, so they draw above it. Setting an adapter makes
 * this view the adapter's listener and posts the list binding and a view reset, in that order.
 * updateLayout feeds the list's measured size into the adapter, and sortByColumn cycles the sort
 * state held here before asking the fragment to refresh. selectRow reaches the shown rows through
 * their BaseTableRow tags.
 */
package com.teldatix.afealertpro.customview.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs.SortField;
import app.dialogs.SortOrder;
import app.table.row.BaseTableRow;
import app.table.row.CellSpec;
import app.table.row.LayoutOnceListener;
import app.table.row.ListScrollStateListener;
import app.table.row.LoadMoreState;
import app.table.row.ResetViewTask;
import app.table.row.StopRefreshTask;
import app.table.row.TableAdapter;
import app.table.row.TableEventSink;
import app.table.row.TableHeaderHolder;
import app.table.row.TableListViews;
import app.table.row.TableListener;
import app.table.row.TableRecycleListener;
import app.table.row.TableSetAdapterTask;
import app.ui.MyBrokersFragment;

import com.teldatix.afealertpro.customview.CustListView;
import com.teldatix.afealertpro.customview.CustSwipeRefreshLayout;
import com.teldatix.afealertpro.customview.RelativeLayoutWhileLoading;

/**
 * Table view: a CustSwipeRefreshLayout around a CustListView whose position 0 is the adapter's
 * header row, an empty area over the list and an overlay that blocks touches while shown. The
 * adapter must be a TableAdapter and the event sink a MyBrokersFragment. Pulling the list down asks
 * the event sink to reload. sortField and sortOrder hold the order the header chose.
 */
public class TableBaseView extends RelativeLayout implements TableListener, SwipeRefreshLayout.OnRefreshListener {
    public final TableListViews listViews = new TableListViews();
    public TableAdapter tableAdapter;
    public TableHeaderHolder headerHolder;
    public TableEventSink eventSink;
    public SortField sortField = SortField.None;
    public SortOrder sortOrder = SortOrder.None;
    public boolean scrolling = false;
    public LoadMoreState loadState = LoadMoreState.None;
    public boolean loadPending = false;
    public boolean scrollToEnd = false;
    /**
     * Row index of the selected row, -1 for none.
     */
    public int selectedRow = -1;

    public TableBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        listViews.refreshLayout = new CustSwipeRefreshLayout(context, null);
        listViews.refreshLayout.tableView = this;
        listViews.refreshLayout.setOnRefreshListener(this);

        listViews.listView = new CustListView(context);
        listViews.listView.setOnScrollListener(new ListScrollStateListener(this));
        listViews.listView.setRecyclerListener(new TableRecycleListener(this));
        // The adapter learns the real table width on the first layout.
        listViews.listView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutOnceListener(this));
        listViews.refreshLayout.addView(listViews.listView,
                new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(listViews.refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        listViews.emptyView = new RelativeLayout(context);
        // WRAP_CONTENT height; added after the refresh layout, so it draws above the top of the
        // list.
        addView(listViews.emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listViews.overlay = new RelativeLayoutWhileLoading(context, null);
        // While INVISIBLE the overlay receives no touches, so the list below stays usable.
        listViews.overlay.setVisibility(View.INVISIBLE);
        addView(listViews.overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The old adapter stops calling back into this view. The list gets the new adapter on the UI
     * thread, and the view state is reset after it.
     */
    public void setAdapter(TableAdapter adapter) {
        if (tableAdapter != null) {
            tableAdapter.listener = null;
        }
        tableAdapter = adapter;
        // Cleared first, so a null adapter leaves no header holder from the previous one.
        headerHolder = null;
        if (adapter != null) {
            adapter.listener = this;
            headerHolder = adapter.headerBinder;
        }
        // Both tasks go to the same message queue in order, so the reset always runs after the new
        // adapter has been set on the list.
        post(new TableSetAdapterTask(this));
        post(new ResetViewTask(this));
    }

    /**
     * Sets the horizontal scroll position that rows bound next start at; -1 means none synced yet.
     */
    public void setScrollPosition(int position) {
        if (tableAdapter != null) {
            // Without an adapter the position is dropped, not kept for a later adapter.
            tableAdapter.scrollPosition = position;
        }
    }

    /**
     * Every shown row other than the given one loses its pressed look and its pending press.
     */
    public void selectRow(int row) {
        selectedRow = row;
        // Only rows currently attached as children are visited; rows already scrolled off and
        // recycled are not reached here.
        for (int i = 0; i < listViews.listView.getChildCount(); i++) {
            Object tag = listViews.listView.getChildAt(i).getTag();
            // Rows are matched by lastIndex; with row -1 every shown row is cancelled, and with
            // row 5 only the row whose lastIndex is 5 keeps its state.
            if (tag instanceof BaseTableRow && ((BaseTableRow) tag).lastIndex != row) {
                BaseTableRow.handleTouch((BaseTableRow) tag, listViews.listView, MotionEvent.ACTION_CANCEL);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The page shows its own progress while loading, so the spinner stops at once.
        post(new StopRefreshTask(this));
        if (eventSink != null) {
            ((MyBrokersFragment) eventSink).reload();
        }
    }

    /**
     * Hands the adapter the list's size and binds the rows again. Does nothing before the list
     * has a width.
     */
    public static void updateLayout(TableBaseView table) {
        TableAdapter adapter = table.tableAdapter;
        int width = table.listViews.listView.getWidth();
        if (adapter != null && width > 0) {
            // The adapter receives the list's width and height in pixels through these two fields.
            adapter.columnCount = width;
            adapter.rowCount = table.listViews.listView.getHeight();
            // Makes the list rebind its shown rows with the new size.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Steps the column's order through none, ascending and descending, as a header click does. A
     * column that is not sortable is ignored; another column starts at ascending.
     */
    public static void sortByColumn(TableBaseView table, TableAdapter adapter, int column) {
        if (adapter == null || adapter.rowSpec == null) {
            return;
        }
        CellSpec cell = adapter.rowSpec.getCell(column);
        if (!cell.sortable) {
            return;
        }
        SortOrder order;
        // Example: with field A Ascending, a click on A gives Descending, another gives None and
        // clears the field, and a click on column B at any point gives B Ascending.
        if (table.sortField != cell.sortField || table.sortOrder == SortOrder.None) {
            order = SortOrder.Ascending;
        } else if (table.sortOrder == SortOrder.Ascending) {
            order = SortOrder.Descending;
        } else {
            order = SortOrder.None;
        }
        table.sortOrder = order;
        // Clearing the field with a None order makes the next click on the same column fail the
        // first test and start again at Ascending.
        table.sortField = order == SortOrder.None ? SortField.None : cell.sortField;
        if (table.eventSink != null) {
            ((MyBrokersFragment) table.eventSink).refreshTable();
        }
    }
}
