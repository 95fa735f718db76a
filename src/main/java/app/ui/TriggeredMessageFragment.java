/*
 * Shows alert history in one of two modes: broker alerts filtered by a broker chosen from a
 * dropdown, or triggered alerts. refreshData marks the active mode button and starts an
 * OtpMessageRequest or a GetHitAlertDetailsRequest, passing this fragment as the listener. The
 * callbacks onResult and onHitAlertDetails then rebuild the message list, bind it with showAlerts
 * and drop the spinner, or show an error dialog. viewMode and selectedFilter are static, so every
 * instance shares them. Order matters: onAttach stores the activity, onCreate resolves the mode,
 * and onCreateView sets swipeRefresh before onResume can call refreshData.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alert.api.AddResultListener;
import app.alert.api.GetHitAlertDetailsRequest;
import app.alert.api.HitAlertListener;
import app.alert.api.OtpMessageRequest;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.model.BrokerAlert;
import app.model.ItemTriple;
import app.ui2.ActionHandler;
import app.ui2.AnchoredDialog;
import app.ui2.BrokerSelectionView;
import app.ui2.Direction;
import app.ui2.MetricsFragment;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

import java.util.AbstractMap;
import java.util.ArrayList;

public class TriggeredMessageFragment extends MetricsFragment implements HitAlertListener, AddResultListener, ActionHandler {
    public MainActivity activity;
    /**
     * Static, so the chosen mode outlives this instance. None means no mode chosen yet, and onCreate
     * resolves it.
     */
    public static AlertCategory viewMode = AlertCategory.None;
    /**
     * Static like viewMode. loadFilters keeps it only while it is still in filterList, and
     * otherwise falls back to the first entry.
     */
    public static BrokerAlert selectedFilter = null; // Global

    /**
     * These views are null until onCreate or onCreateView assigns them. refreshData, showAlerts
     * and hideProgress dereference swipeRefresh directly.
     */
    public SwipeRefreshLayout swipeRefresh = null;
    public Button triggeredButton = null;
    public Button brokersButton = null;
    public ImageView downArrow = null;
    public LinearLayout buttonContainer = null;
    public AnchoredDialog dropdownDialog = null;
    public BrokerSelectionView contentView = null;

    public ListView listView;
    /**
     * Raw list of BrokerAlert, rebuilt by loadFilters: the "All" entry first, then AppData's
     * pendingItems.
     */
    public ArrayList filterList = new ArrayList();
    /**
     * Listens only between its registration in onResume and its removal in onPause.
     */
    public BroadcastReceiver receiver = new MessageNotificationReceiver(this);

    public  TriggeredMessageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity)
            this.activity = (MainActivity)context;
    }

    //------------------------------
    // Public methods
    //------------------------------

    public void refreshData() {

        Button brokersBtn = brokersButton;
        if (brokersBtn != null)
            brokersBtn.setActivated(viewMode == AlertCategory.BrokersAlerts);
        Button triggeredBtn = triggeredButton;
        if (triggeredBtn != null)
            triggeredBtn.setActivated(viewMode == AlertCategory.TriggeredAlerts);

        ImageView downArrow = this.downArrow;
        if (downArrow != null) {
            // The arrow is white when broker mode is active and dark blue otherwise.
            int id = viewMode == AlertCategory.BrokersAlerts ? R.drawable.ic_down_arrow_white : R.drawable.ic_down_arrow_darkblue;
            downArrow.setImageResource(id);
        }

        // Stops any refresh spinner before the new request starts. This needs onCreateView to have set
        // swipeRefresh.
        swipeRefresh.setRefreshing(false);

        // Both branches show the spinner before the request starts. The callbacks end with
        // activity.setProgress(null, false) whenever activity is non-null.
        if (viewMode == AlertCategory.BrokersAlerts) {
            if (AppDelegate.currentActivity != null)
                AppDelegate.currentActivity.setProgress(null, true);

            new OtpMessageRequest(this).execute();
        } else {

            if (AppDelegate.currentActivity != null)
                AppDelegate.currentActivity.setProgress(null, true);

            new GetHitAlertDetailsRequest(this).execute();
        }
    }

    public void scrollToTop(boolean animated) {

        // Does nothing until showAlerts has looked up listView.
        if (listView == null)
            return;

        if (animated)
            listView.smoothScrollToPosition(0);
        else if (listView.getCount() > 0)
            listView.setSelection(0);
    }

    //------------------------------
    // Helper methods
    //------------------------------

    public final void loadFilters() {

        filterList.clear();

        BrokerAlert all = new BrokerAlert("All", "All", "\u6240\u6709", "\u6240\u6709");
        filterList.add(all);

        filterList.addAll(AppData.getInstance().pendingItems);

        // Check for current selection
        selectedFilter = filterList.contains(selectedFilter) ? selectedFilter : (BrokerAlert)filterList.get(0);
        updateTitle();
    }

    public final void updateTitle() {

        String title = "";

        // Pick the filter name matching the current language
        switch (AppData.getInstance().language.ordinal()) {
            case 1:
                if (selectedFilter != null)
                    title = selectedFilter.shortName;
                break;
            case 2:
                if (selectedFilter != null)
                    title = selectedFilter.fullName;
                break;
            default:
                if (selectedFilter != null)
                    title = selectedFilter.name;
                break;
        }

        // runOnUiThread lets callers reach this from any thread while the button text is set on
        // the UI thread.
        activity.runOnUiThread(new BrokerButtonUpdater(this, title));
    }

    public final void showAlerts(View parentView) {

        // getView() is null once the view is destroyed, so late callbacks end here.
        if (parentView == null)
            return;

        ArrayAdapter adapter;

        // Build adapter
        if (viewMode == AlertCategory.BrokersAlerts)
        {

            // Get alerts based on selected filter
            ArrayList filteredItems = new ArrayList();

            // Keeps items whose first equals the selected key, and a key of "All" keeps every
            // non-null item. For example, key "B1" keeps an item with first "B1" and skips "B2" or
            // null. A null selection or a null key keeps nothing.
            for (ItemTriple item : (ArrayList<ItemTriple>) AppData.getInstance().cachedItems) {

                if (item == null)
                    continue;

                if (selectedFilter == null)
                    continue;

                if (selectedFilter.key == null || !selectedFilter.key.equals("All")) {
                    if (item.first == null || !item.first.equals(selectedFilter.key))
                        continue;
                }

                filteredItems.add(item);
            }

            adapter = new TriggeredMsgAdapter(this, SessionManager.instance.context, filteredItems);
        } else {
            // Triggered mode binds AppData's filteredItems as is, with no broker filtering.
            adapter = new ItemMsgAdapter(this, SessionManager.instance.context, AppData.getInstance().filteredItems);
        }

        // Update adapter
        listView = parentView.findViewById(R.id.listView_hit_alert_history);

        // A new adapter is built and set on every call, so the list always reflects the latest
        // cached data.
        listView.setAdapter(adapter);

        // Only a pull-to-refresh in progress gets its spinner stopped here.
        if (swipeRefresh.isRefreshing()) {
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Needs AppDelegate.currentActivity to be non-null. It also re-enables the pull-to-refresh
     * that onCreateView turns off.
     */
    public final void hideProgress() {

        AppDelegate.currentActivity.setProgress(null, false);
        swipeRefresh.setEnabled(true);
    }

    //------------------------------
    // Life cycle
    //------------------------------

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // onAttach runs before onCreate, so activity is already set here for an Activity host.
        this.activity.setTitle(R.string.title_activity_triggered_message);

        // The dropdown view and dialog are created once per instance. onViewCreated later anchors
        // the dialog and sets this fragment as the view's listener.
        if (contentView == null)
            contentView = new BrokerSelectionView(activity);

        if (dropdownDialog == null) {
            dropdownDialog = new AnchoredDialog(activity);
            dropdownDialog.setContentView(contentView);
        }

        // On the first visit, otpMessagesEnabled sessions start in broker mode and others start in
        // triggered mode.
        if (viewMode == AlertCategory.None)
        	viewMode = SessionManager.instance.otpMessagesEnabled ? AlertCategory.BrokersAlerts : AlertCategory.TriggeredAlerts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_triggered_message, container, false);

        swipeRefresh = v.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new MessageRefreshListener(this));
        // Disabled here, and hideProgress below turns pull-to-refresh on again before the view is
        // returned.
        swipeRefresh.setEnabled(false);

        buttonContainer = v.findViewById(R.id.container_btns);
        if (buttonContainer != null)
            buttonContainer.setVisibility(SessionManager.instance.otpMessagesEnabled ? View.VISIBLE : View.GONE);

        triggeredButton = v.findViewById(R.id.btn_TriggeredAlerts);
        if (triggeredButton != null) {

            triggeredButton.setText(R.string.LBL_ALERTS);
            triggeredButton.setBackgroundResource(R.drawable.btn_rounded_group_btn_right_w);
            triggeredButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            triggeredButton.setSingleLine(false);
            triggeredButton.setIncludeFontPadding(false);
            triggeredButton.setPadding(0, 0, 0, 0);

            triggeredButton.setOnClickListener(new TriggeredAlertsClickListener(this));
        }

        downArrow = v.findViewById(R.id.imgDownArrow);

        brokersButton = v.findViewById(R.id.btn_BrokersAlerts);
        if (brokersButton != null) {

            // The trailing newline gives this multi-line button an empty second line.
            brokersButton.setText(AppUtils.getStringSafe(R.string.LBL_BROKERS) + "\n");
            brokersButton.setBackgroundResource(R.drawable.btn_rounded_group_btn_left_w);
            brokersButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            brokersButton.setSingleLine(false);
            brokersButton.setIncludeFontPadding(false);
            brokersButton.setPadding(0, 0, 0, 0);

            brokersButton.setOnClickListener(new DropdownClickListener(this));
        }
        // Needs AppDelegate.currentActivity to be non-null at view creation.
        hideProgress();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (dropdownDialog != null) {
            dropdownDialog.anchor = brokersButton;
            // The dropdown opens below the brokers button, and cancelling it is handled by
            // CancelListener.
            dropdownDialog.side = Direction.Down;
            dropdownDialog.setOnCancelListener(new CancelListener(this));
        }
        if (contentView != null)
            contentView.listener = this;

        // Filters and the title are set first. Cached items are shown at once only when
        // filteredItems is non-empty; otherwise the list waits for a request callback.
        loadFilters();

        if (AppData.getInstance().filteredItems.size() != 0)
            showAlerts(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh is skipped while the activity has any dialog open.
        if (activity.activeDialogs.size() <= 0)
            refreshData();

        // Registered in onResume and unregistered in onPause, so keep the two calls paired.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                receiver, new IntentFilter("com.afe-solutions.afealertpro.NOTIFICATION"));
        Intent intent = activity.getIntent();

        if (intent != null) {

            // Removing the extra stops the same launch intent from counting as a new notification
            // on the next onResume.
            if (intent.getBooleanExtra("com.afe-solutions.afealertpro.NOTIFICATION", false))
                // Consume this notification
                intent.removeExtra("com.afe-solutions.afealertpro.NOTIFICATION");
        }
    }

    @Override
    public void onPause() {
        // Unregistering here balances the registration in onResume before the fragment stops
        // receiving.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        super.onPause();
    }

    //------------------------------
    // HitAlertListener overrides
    //------------------------------

    @Override
    public void onHitAlertDetails(AbstractMap.SimpleEntry pair) {

        // When showErrorDialog returns true the switch is skipped. Otherwise the key picks the
        // branch, and the final setProgress still runs.
        if (AppUtils.showErrorDialog((String)pair.getKey(), (String)pair.getValue()))
            ; // Nothing
        else
        	switch ((String) pair.getKey()) {
                // Error dialogs are switched off, and a reconnect dialog shows only when isAdded() is
                // true.
                case "network_error":
                    // Error dialogs are disabled even when the fragment is detached and no
                    // reconnect dialog appears.
                    if (activity != null)
                        activity.errorDialogEnabled = false;

                    if (isAdded() == false)
                        break;

                    AppUtils.showDialog(activity, activity.getString(R.string.error), (String)pair.getKey(), (String)pair.getValue(),
                            new MessageRetryClickListener(this), activity.getString(R.string.button_text_reconnect), null, false, false, null);

                    break;

                case "20000":

                    // The message list is rebuilt before showAlerts binds it and the list scrolls
                    // up.
                    AppUtils.buildMessageList();

                    showAlerts(getView());
                    scrollToTop(true);
                    hideProgress();
                    break;
                default:
                    hideProgress();
                    // The OK dialog is shown on AppDelegate.currentActivity, not on this
                    // fragment's activity.
                    AppUtils.showDialog(AppDelegate.currentActivity, AppDelegate.currentActivity.getString(R.string.error), (String)pair.getKey(), (String)pair.getValue(),
                            null, getString(R.string.button_text_ok), null, false, true, null);
                    break;
        }
        if (activity != null)
            activity.setProgress(null, false);
    }

    //------------------------------
    // AddResultListener overrides
    //------------------------------

    @Override
    public void onResult(AbstractMap.SimpleEntry pair) {

        // Error dialogs stay off unless the success path or the default branch re-enables them.
        if (activity != null)
            activity.errorDialogEnabled = false;

        if (AppUtils.showErrorDialog((String)pair.getKey(), (String)pair.getValue()))
            ; // Nothing
        else
        	switch ((String) pair.getKey()) {
                case "network_error":
                    // Only the spinner stops here. hideProgress is not called, so pull-to-refresh
                    // keeps whatever enabled state it had.
                    swipeRefresh.setRefreshing(false);

                    if (isAdded() == false)
                        break;

                    AppUtils.showDialog(activity, activity.getString(R.string.error), (String)pair.getKey(), (String)pair.getValue(),
                            new ReconnectClickListener(this), activity.getString(R.string.button_text_reconnect), null, false, false, null);

                    break;

                case "20000":

                    // Filters are reloaded first so selectedFilter is valid before showAlerts
                    // filters by it and updateTitle reads it.
                    loadFilters();

                    AppUtils.buildMessageList();

                    if (filterList.size() > 0) {
                        showAlerts(getView());

                        activity.errorDialogEnabled = true;

                        scrollToTop(true);
                        updateTitle();
                    }

                    hideProgress();
                    break;

                default:
                    // Error dialogs are turned back on before the OK dialog is shown.
                    activity.errorDialogEnabled = true;
                    hideProgress();
                    AppUtils.showDialog(AppDelegate.currentActivity, AppDelegate.currentActivity.getString(R.string.error), (String)pair.getKey(), (String)pair.getValue(),
                            null, getString(R.string.button_text_ok), null, false, true, null);
                    break;
            }
            if (activity != null)
                activity.setProgress(null, false);
    }
}
