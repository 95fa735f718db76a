/*
 * Base list adapter for a one-section table in which the first position is a header and the rest
 * are rows; subclasses supply header views, row views and the row count. Each view it returns gets
 * this adapter as its tag holder's listener, so header scrolls and row actions come back here.
 * Horizontal scroll is kept as one shared position that is pushed to the header binder and to
 * every visible row. The listener field must be a TableBaseView, and row actions reach the
 * MyBrokersFragment that is its event sink.
 */
package app.table.row;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.ui.MyBrokersFragment;
import app.dialogs.AppData;
import app.dialogs.SortField;
import app.dialogs.SortOrder;

import com.teldatix.afealertpro.customview.CustHorizontalScrollView;
import com.teldatix.afealertpro.customview.CustSwipeRefreshLayout;
import com.teldatix.afealertpro.customview.table.TableBaseView;

public abstract class TableAdapter extends BaseAdapter implements TableEventListener, TableCallback {
    public Activity activity;
    public AppData appData;
    public int columnCount;
    public TableHeaderHolder headerBinder;
    public ListView listView;
    public TableListener listener;
    /**
     * Swipe layout waiting for a synthetic touch, sent after data arrives and then cleared by
     * CancelSwipeTask.
     */
    public CustSwipeRefreshLayout pendingSwipe;
    public int prevX;
    public int prevY;
    public int rowCount;
    public RowSpec rowSpec;
    /**
     * Shared horizontal scroll position; it starts at -1 until the first sync.
     */
    public int scrollPosition;
    public SortField sortField;
    public SortOrder sortOrder;
    public CustSwipeRefreshLayout swipeLayout;

    public abstract View newHeaderView(ViewGroup parent, View convertView, int section);

    public abstract View newRowView(ViewGroup parent, View convertView, int section, int row);

    public abstract int getRowCount(int section);

    public TableAdapter(Activity activity, ListView listView) {
        this.appData = AppData.getInstance();
        this.scrollPosition = -1;
        this.rowSpec = null;
        this.sortOrder = SortOrder.None;
        this.sortField = SortField.None;
        // Both previous coordinates start at Integer.MIN_VALUE.
        this.prevX = Integer.MIN_VALUE;
        this.prevY = Integer.MIN_VALUE;
        this.pendingSwipe = null;
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * The old holder is unhooked before the new one is hooked, so at most one holder points back
     * at this adapter; passing null only unhooks.
     */
    public void setHeaderBinder(TableHeaderHolder theHeaderBinder) {
        if (this.headerBinder != null) {
            this.headerBinder.listener = null;
            this.headerBinder = null;
        }
        if (theHeaderBinder != null) {
            this.headerBinder = theHeaderBinder;
            theHeaderBinder.listener = this;
            theHeaderBinder.scrollPos = Integer.MIN_VALUE;
        }
    }

    /**
     * Only section 0 is checked, and it spans one header position plus its rows. For example, with
     * 5 rows, positions 0 to 5 return 0 and position 6 returns -1.
     */
    public int getSectionIndex(int position) {
        int index = 0;
        for (int i = 0; i < 1; i++) {
            if (position < getRowCount(i) + 1) {
                return index;
            }
            position -= getRowCount(i) + 1;
            index++;
        }
        return -1;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 is the header, and position p from 1 to the row count maps to row p-1; position
     * 3, for example, gives row 2. Past the single section the loop ends with null.
     */
    public View getView(int position, View preView, ViewGroup viewGroup) {
        View itemView = null;
        int section = 0;
        int pos = position;
        while (section < 1) {
            if (pos == 0) {
                itemView = newHeaderView(viewGroup, preView, section);
                break;
            }
            if (pos < getRowCount(section) + 1) {
                itemView = newRowView(viewGroup, preView, section, pos - 1);
                break;
            } else {
                pos -= getRowCount(section) + 1;
                section++;
            }
        }
        // Each view handed out is linked back to this adapter, so its clicks and scrolls reach the
        // methods here.
        if (itemView != null) {
            Object tag = itemView.getTag();
            if (tag instanceof TableHeaderHolder) {
                ((TableHeaderHolder) tag).listener = this;
            } else if (tag instanceof BaseTableRow) {
                ((BaseTableRow) tag).listener = this;
            }
        }
        return itemView;
    }

    /**
     * Negative scroll X is clamped, so -12 becomes 0. The value is stored and then applied to the
     * header binder and to each child the list currently holds. Rows created later read
     * scrollPosition when they are bound.
     */
    public void syncHorizontalScroll(CustHorizontalScrollView scrollView) {
        if (scrollView != null) {
            int scrollX = scrollView.getScrollX();
            if (scrollX < 0) {
                scrollX = 0;
            }
            this.scrollPosition = scrollX;
            if (this.headerBinder != null) {
                this.headerBinder.setScrollPosition(scrollX);
            }
            int i = 0;
            while (i < this.listView.getChildCount()) {
                View child = this.listView.getChildAt(i);
                if (child != null) {
                    Object tag = child.getTag();
                    if (tag != null) {
                        if (tag instanceof TableHeaderHolder) {
                            ((TableHeaderHolder) tag).setScrollPosition(this.scrollPosition);
                        } else if (tag instanceof BaseTableRow) {
                            BaseTableRow row = (BaseTableRow) tag;
                            int scrollPos = this.scrollPosition;
                            // Both the initial position and the current scroll are set to the
                            // shared value.
                            row.holder.scrollView.setInitScrollPos(scrollPos);
                            row.holder.scrollView.setScrollX(scrollPos);
                        }
                    }
                }
                i++;
            }
        }
    }

    /**
     * Before the base notify, any footer is removed from the empty view and the header's scroll
     * position is reset. After it, a pending swipe is cancelled 50 ms later, but only if rows
     * exist.
     */
    public void notifyDataSetChanged() {
        if (this.listener != null) {
            TableBaseView table = (TableBaseView) this.listener;
            if (table.listViews.footerView != null) {
                table.listViews.emptyView.removeAllViews();
                table.listViews.footerView = null;
            }
            if (table.headerHolder != null) {
                table.headerHolder.scrollPos = Integer.MIN_VALUE;
            }
        }
        super.notifyDataSetChanged();
        if (this.pendingSwipe != null && getCount() > 0) {
            this.pendingSwipe.postDelayed(new CancelSwipeTask(this), 50);
        }
    }

    /**
     * Reacts only to the sort field at ordinal 4. It records rowIndex as the pending position and loads
     * it. The event sink must be a MyBrokersFragment.
     */
    public void onRowAction(View view, int scrollPos, int rowIndex, SortField sortField, int column) {
        if (this.listener != null) {
            TableEventSink eventSink = ((TableBaseView) this.listener).eventSink;
            if (eventSink != null) {
                MyBrokersFragment fragment = (MyBrokersFragment) eventSink;
                // pendingPosition is stored before loadBroker runs, so it is already set when the
                // load begins.
                switch (sortField.ordinal()) {
                    case 4:
                        fragment.pendingPosition = rowIndex;
                        fragment.loadBroker(rowIndex);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
