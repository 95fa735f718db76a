/*
 * Shows the user's broker accounts in a sortable three-column table and lets one row's broker be
 * removed. onResume sizes the table and calls reload, which sends a BrokerInfoRequest. onResult
 * turns AppData's broker accounts into ItemHolder rows, stores them in warningItems and brokers,
 * and calls refreshTable, which sorts a copy into sortedBrokers and posts it to the table.
 * loadBroker sends a BrokerInfoRemoveRequest for one sorted row, and a 20000 reply to it reloads
 * the list. Both reply handlers branch on network_error, 20000 and other keys, and end by turning
 * off progress when activity is set.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alert.api.BrokerInfoCallback;
import app.alert.api.BrokerInfoRemoveListener;
import app.alert.api.BrokerInfoRemoveRequest;
import app.alert.api.BrokerInfoRequest;
import app.alert.table.BrokerTableAdapter;
import app.alert.table.ListUpdateTask;
import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SortField;
import app.dialogs.SortOrder;
import app.model.ImageItem;
import app.model.ItemHolder;
import app.model.ItemTag;
import app.table.row.CellSpec;
import app.table.row.CellType;
import app.table.row.NotifyDataTask;
import app.table.row.ScrollToEdgeTask;
import app.table.row.TableAdapter;
import app.table.row.TableEventSink;
import app.table.row.RowSpec;
import app.table.row.TableHeaderHolder;
import app.ui2.MetricsFragment;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.table.TableBaseView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;

public class MyBrokersFragment extends MetricsFragment implements TableEventSink, BrokerInfoCallback, BrokerInfoRemoveListener {
    /**
     * Set in onAttach; onCreate, onResume and reload dereference it, so the fragment must be
     * attached before they run.
     */
    public MainActivity activity;
    public TableBaseView tableView;
    public BrokerTableAdapter tableAdapter;
    /**
     * Integer.MIN_VALUE means no pending position; onBrokerInfoRemoved resets it to this value
     * after a 20000 reply.
     */
    public int pendingPosition = Integer.MIN_VALUE;
    /**
     * Broker rows in the order the server returned them.
     */
    public final ArrayList brokers = new ArrayList();
    /**
     * A sorted copy of brokers that is handed to the table, so sorting never reorders brokers
     * itself. loadBroker indexes into this list, as the table's row indexes do.
     */
    public final ArrayList sortedBrokers = new ArrayList();

    /**
     * Keeps the host activity for later calls; a context that is not an Activity leaves activity
     * unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_brokers, container, false);

        AppDelegate.currentActivity.setProgress(null, false);
        this.hideProgress();

        this.tableView = v.findViewById(R.id.view_table);
        // The table setup below runs only when the layout has a view_table view; otherwise
        // tableAdapter stays null.
        if (this.tableView != null) {
            this.tableView.eventSink = this;
            SwipeRefreshLayout refreshLayout = this.tableView.listViews.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                this.tableView.listViews.refreshLayout.setEnabled(true);
                TableAdapter viewAdapter = this.tableView.tableAdapter;
                if (viewAdapter != null) {
                    // The table view's own adapter gets the refresh layout as both its current and
                    // its pending swipe layout.
                    viewAdapter.swipeLayout = viewAdapter.pendingSwipe = this.tableView.listViews.refreshLayout;
                }
            }
            // The new BrokerTableAdapter takes the table view's current sort order and sort field,
            // plus the column model from buildTableModel, before it is attached to the table.
            this.tableAdapter = new BrokerTableAdapter(this.activity, this.tableView.listViews.listView);
            this.tableAdapter.sortOrder = tableView.sortOrder;
            this.tableAdapter.sortField = tableView.sortField;
            this.tableAdapter.rowSpec = this.buildTableModel();
            TableHeaderHolder header = this.tableAdapter.headerBinder;
            if (header != null) {
                // Integer.MIN_VALUE is set as the header's scroll position; refreshTable sets the
                // same value each time it rebuilds the model.
                header.scrollPos = Integer.MIN_VALUE;
            }
            this.tableView.setAdapter(this.tableAdapter);
            // Shows whatever sortedBrokers already holds, which is empty until the first
            // successful fetch.
            this.tableAdapter.activity.runOnUiThread(new ListUpdateTask(this.tableAdapter, sortedBrokers));
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having set activity, which the fragment lifecycle does before
        // onCreate.
        this.activity.setTitle(R.string.TITLE_MYBROKERS);
        this.activity.showContent = true;
    }

    /**
     * Sizes the table from the measured content view: a positive width and height go into
     * columnCount and rowCount. For example, a 1080 by 1920 content view gives columnCount 1080
     * and rowCount 1920.
     */
    @Override
    public void onResume() {
        super.onResume();
        View contentView = this.activity.findViewById(android.R.id.content);
        if (this.tableView != null && this.tableAdapter != null && contentView != null) {
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            TableAdapter adapter = this.tableAdapter;
            // A zero in either measurement, as before the first layout pass, selects the fallback
            // values 1280 and 50.
            if (width > 0 && height > 0) {
                adapter.columnCount = width;
            } else {
                adapter.columnCount = 1280;
                height = 50;
            }
            adapter.rowCount = height;
            TableAdapter viewAdapter = this.tableView.tableAdapter;
            if (viewAdapter != null) {
                // Redraws the table view's adapter on the UI thread with the new sizes.
                viewAdapter.activity.runOnUiThread(new NotifyDataTask(viewAdapter));
            }
        }
        // While any dialog is open the reload is skipped; reload checks the same condition itself.
        if (this.activity.activeDialogs.size() <= 0) {
            this.reload();
        }
    }

    public final void reload() {
        // Skipped while dialogs are open; the next onResume call tries again.
        if (this.activity.activeDialogs.size() > 0) {
            return;
        }
        // Turns the progress indicator on for the request; the reply handlers turn it off.
        if (getView() != null) {
            AppDelegate.currentActivity.setProgress(null, true);
        }
        LoginBaseActivity lba = AppDelegate.currentActivity;
        if (lba != null) {
            lba.setProgress(null, true);
        }
        // The request runs with no string arguments, and its reply arrives in onResult.
        new BrokerInfoRequest(this).execute(new String[0]);
    }

    /**
     * Handles the broker list reply. AppUtils.showErrorDialog sees the key and message first, and
     * the key picks a branch only when it returns false: network_error offers a reconnect dialog,
     * 20000 rebuilds the broker rows, and any other key shows an OK error dialog.
     */
    @Override
    public void onResult(AbstractMap.SimpleEntry resultKV) {
        if (!AppUtils.showErrorDialog((String) resultKV.getKey(), (String) resultKV.getValue())) {
            switch ((String) resultKV.getKey()) {
                case "network_error": {
                    // errorDialogEnabled is cleared before the reconnect dialog. The dialog is
                    // shown only while the fragment is added, so a reply that arrives after detach
                    // shows nothing.
                    this.activity.errorDialogEnabled = false;
                    if (isAdded()) {
                        AppUtils.showDialog(this.activity, this.activity.getString(R.string.error), (String) resultKV.getKey(), (String) resultKV.getValue(), new RefreshDialogClickListener(this), this.activity.getString(R.string.button_text_reconnect), null, false, false, null);
                    }
                    break;
                }
                case "20000": {
                    // warningItems is rebuilt from empty, so each reply replaces the earlier rows
                    // instead of adding to them.
                    AppData.getInstance().warningItems.clear();
                    ArrayList errors = new ArrayList();

                    ArrayList<ImageItem> infoItems;
                    // infoItems is copied while its lock is held, so the lookups below work on a
                    // snapshot without holding the lock.
                    synchronized (AppData.getInstance().infoItems) {
                        infoItems = new ArrayList<ImageItem>(AppData.getInstance().infoItems);
                    }

                    // Each broker account yields exactly one row. Its ImageItem is the first info
                    // item whose key equals the account's label; with no match, the row gets a
                    // null item and an empty display value.
                    ArrayList<ItemTag> brokerAccounts = new ArrayList<ItemTag>(AppData.getInstance().brokerAccounts);
                    for (ItemTag errorItem : brokerAccounts) {
                        ImageItem infoItem = null;
                        String value = "";

                        for (ImageItem searchItem : infoItems) {
                            // result is not used
                            "EMP".equals(errorItem.label);
                            if (searchItem.key.equals(errorItem.label)) {
                                infoItem = searchItem;
                                int ordinal = AppData.getInstance().language.ordinal();
                                // Language ordinal 1 selects subtitle, 2 selects url, and any
                                // other ordinal selects title.
                                value = ordinal != 1 ? ordinal != 2 ? infoItem.title : infoItem.url : infoItem.subtitle;
                                break;
                            }
                        }

                        // Rows keep the order of brokerAccounts; sorting happens later, on a copy.
                        errors.add(new ItemHolder(value, infoItem, errorItem));
                    }
                    AppData.getInstance().warningItems.addAll(errors);

                    // brokers mirrors warningItems, and refreshTable then sorts it into
                    // sortedBrokers and hands that list to the table.
                    brokers.clear();
                    brokers.addAll(AppData.getInstance().warningItems);

                    this.refreshTable();

                    this.hideProgress();
                    TableBaseView view = this.tableView;
                    // After the update the table is scrolled to its end: scrollToEnd is set, a
                    // ScrollToEdgeTask is posted to the list view's message queue, and the scroll
                    // position is set to -1.
                    view.scrollToEnd = true;
                    view.listViews.listView.post(new ScrollToEdgeTask(view, true));
                    this.tableView.setScrollPosition(-1);
                    this.activity.updateTokenLabels();
                    break;
                }
                default: {
                    this.hideProgress();
                    AppUtils.showDialog(AppDelegate.currentActivity, AppDelegate.currentActivity.getString(R.string.error), (String) resultKV.getKey(), (String) resultKV.getValue(), null, getString(R.string.button_text_ok), null, false, true, null);
                    break;
                }
            }
        }
        // Runs for every reply, including those that showErrorDialog handled, so progress is
        // turned off whenever activity is set.
        if (this.activity != null) {
            this.activity.setProgress(null, false);
        }
    }

    /**
     * Handles a removal reply the same way onResult handles the list reply: network_error offers a
     * reconnect dialog with a RetryDialogClickListener, 20000 clears pendingPosition and reloads
     * the list from the server, and other keys show an OK error dialog. The removed row is never
     * taken out of brokers locally.
     */
    @Override
    public void onBrokerInfoRemoved(AbstractMap.SimpleEntry resultKV) {
        if (!AppUtils.showErrorDialog((String) resultKV.getKey(), (String) resultKV.getValue())) {
            switch ((String) resultKV.getKey()) {
                case "network_error": {
                    this.activity.errorDialogEnabled = false;
                    if (isAdded()) {
                        AppUtils.showDialog(this.activity, this.activity.getString(R.string.error), (String) resultKV.getKey(), (String) resultKV.getValue(), new RetryDialogClickListener(this), this.activity.getString(R.string.button_text_reconnect), null, false, false, null);
                    }
                    break;
                }
                case "20000": {
                    this.pendingPosition = Integer.MIN_VALUE;
                    // reload skips the request while dialogs are open; the list then refreshes on
                    // the next onResume.
                    this.reload();
                    break;
                }
                default: {
                    AppUtils.showDialog(AppDelegate.currentActivity, AppDelegate.currentActivity.getString(R.string.error), (String) resultKV.getKey(), (String) resultKV.getValue(), null, getString(R.string.button_text_ok), null, false, true, null);
                    break;
                }
            }
        }
        if (this.activity != null) {
            this.activity.setProgress(null, false);
        }
    }

    /**
     * Sends a removal request for one row. idx is a position in sortedBrokers, which matches the
     * table's row order; for example, with sorted rows [B, A], idx 0 removes B. The request gets
     * the row's info label, value and extra, and its reply comes to onBrokerInfoRemoved.
     */
    public final void loadBroker(int idx) {
        // An index outside sortedBrokers is ignored, and no request is sent.
        if (idx < 0 || idx >= sortedBrokers.size()) return;
        LoginBaseActivity lba = AppDelegate.currentActivity;
        if (lba != null) {
            lba.setProgress(null, true);
        }
        ItemHolder broker = (ItemHolder) sortedBrokers.get(idx);
        new BrokerInfoRemoveRequest(this)
                .execute(new String[]{broker.info.label, broker.info.value, broker.info.extra});
    }

    /**
     * Turns off the current activity's progress indicator and expects AppDelegate.currentActivity
     * to be set.
     */
    public final void hideProgress() {
        AppDelegate.currentActivity.setProgress(null, false);
    }

    /**
     * Builds the three-column header model. rowIndex, lockCount and dynamicCount are zeroed and
     * then set to 3, and rowIndex bounds every loop below. Each loop sets one property per column
     * and creates a CellSpec when that column doesn't exist yet, so the first loop creates the
     * three cells and the later loops fill them in. The result is an image column (width 35, not
     * sortable), a broker column (100, sorted by Name) and a trade login ID column (50, sorted by
     * ID), all left-aligned.
     */
    public final RowSpec buildTableModel() {
        RowSpec model = new RowSpec();
        model.rowIndex = 0;
        model.lockCount = 0;
        model.dynamicCount = 0;
        model.cells.clear();
        model.rowIndex = 3;
        model.lockCount = 3;
        model.dynamicCount = 3;

        int[] columnSpans = new int[]{35, 100, 50};
        // Each loop stops at the smaller of rowIndex and its array's length, so a shorter array
        // would leave later columns without that property.
        for (int i = 0; i < model.rowIndex && i < columnSpans.length; i++) {
            if (i < model.cells.size()) {
                ((CellSpec) model.cells.get(i)).width = columnSpans[i];
            } else {
                CellSpec cell = new CellSpec();
                cell.width = columnSpans[i];
                model.cells.add(cell);
            }
        }

        boolean[] sortSpec = new boolean[]{false, true, true};
        for (int i = 0; i < model.rowIndex && i < sortSpec.length; i++) {
            if (i < model.cells.size()) {
                ((CellSpec) model.cells.get(i)).sortable = sortSpec[i];
            } else {
                CellSpec cell = new CellSpec();
                cell.sortable = sortSpec[i];
                model.cells.add(cell);
            }
        }

        SortField[] sortFields = new SortField[]{SortField.Image, SortField.Name, SortField.ID};
        for (int i = 0; i < model.rowIndex && i < sortFields.length; i++) {
            CellSpec cell;
            if (i < model.cells.size()) {
                cell = (CellSpec) model.cells.get(i);
            } else {
                cell = new CellSpec();
                model.cells.add(cell);
            }

            cell.sortField = sortFields[i];
        }

        CellType[] columnTypes = new CellType[]{CellType.Image, CellType.LabelVal, CellType.LabelVal};
        for (int i = 0; i < model.rowIndex && i < columnTypes.length; i++) {
            if (i < model.cells.size()) {
                ((CellSpec) model.cells.get(i)).cellType = columnTypes[i];
            } else {
                CellSpec cell = new CellSpec();
                cell.cellType = columnTypes[i];
                model.cells.add(cell);
            }
        }

        // Integer entries become title resources and String entries become plain text, so the
        // image column gets the empty string as its text.
        Object[] cellData = new Object[]{"", R.string.LBL_BROKER, R.string.LBL_TRADE_LOGIN_ID};
        for (int i = 0; i < model.rowIndex && i < cellData.length; i++) {
            final Object data = cellData[i];
            CellSpec cell;
            if (i < model.cells.size()) {
                cell = (CellSpec) model.cells.get(i);
            } else {
                cell = new CellSpec();
                model.cells.add(cell);
            }

            if (data instanceof Integer) {
                cell.titleRes = (Integer) data;
            } else if (data instanceof String) {
                cell.text = (String) data;
            }
        }

        int[] gravity = new int[]{Gravity.LEFT, Gravity.LEFT, Gravity.LEFT};
        for (int i = 0; i < model.rowIndex && i < gravity.length; i++) {
            if (i < model.cells.size()) {
                ((CellSpec) model.cells.get(i)).gravity = gravity[i];
            } else {
                CellSpec cell = new CellSpec();
                cell.gravity = gravity[i];
                model.cells.add(cell);
            }
        }

        return model;
    }

    /**
     * Sorts a fresh copy of brokers into sortedBrokers and sends it to the table. A sort order of
     * None becomes Ascending, and a sort field of None becomes Name, for the sort only; the
     * adapter still gets the table view's own values. For example, with no sort chosen, rows
     * appear in ascending name order while the header shows no sort.
     */
    public final void refreshTable() {
        SortField sortField = tableView.sortField;
        SortOrder sortOrder = this.tableView.sortOrder;
        if (sortOrder == SortOrder.None) {
            sortOrder = SortOrder.Ascending;
        }
        if (sortField == SortField.None) {
            sortField = SortField.Name;
        }

        // sortedBrokers is cleared and refilled on each call, so the indexes loadBroker receives
        // refer to the latest sort.
        sortedBrokers.clear();
        sortedBrokers.addAll(this.brokers);

        // Collections.sort is stable, so rows that AlertComparator treats as equal keep the
        // server's order.
        Collections.sort(sortedBrokers, new AlertComparator(this, sortField, sortOrder));

        if (tableAdapter != null) {
            tableAdapter.sortOrder = this.tableView.sortOrder;
            tableAdapter.sortField = this.tableView.sortField;
            // The column model is rebuilt on every refresh and the header scroll position is
            // reset, as in onCreateView.
            tableAdapter.rowSpec = this.buildTableModel();
            TableHeaderHolder header = tableAdapter.headerBinder;
            if (header != null) {
                header.scrollPos = Integer.MIN_VALUE;
            }
            // The list update runs on the UI thread through the adapter's activity.
            tableAdapter.activity.runOnUiThread(new ListUpdateTask(tableAdapter, this.sortedBrokers));
        }
    }

}
