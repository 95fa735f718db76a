package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.alert.api.GetUserAlertsRequest;
import app.alert.api.UserAlertsListener;
import app.alert.table.AlertListAdapter;
import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppUtils;
import app.ui2.MetricsFragment;
import app.util.log.helper.StringUtils;
import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.ListViewScrollDismissDeleteButton;

import java.util.AbstractMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * Settings screen with three alert tabs. The pager is built once, from a successful user alerts
 * response; after that, loads only refresh the visible tab.
 */
public class AlertSettingFragment extends MetricsFragment implements Parcelable, UserAlertsListener
{
    /**
     * A pager to switch between the stock, index and industry tabs
     */
    public SwipeViewPager pager;
    /** First button to switch to the stock tab */
    public Button tabStockButton;
    /** Second button to switch to the index tab */
    public Button tabIndexButton;
    /** Third button to switch to the industry tab */
    public Button tabIndustryButton;
    /** The pager adapter holding the tab fragments */
    public AlertPagerAdapter adapter;
    /** The main alert activity */
    public MainActivity activity;
    /** A pending count that is reset on resume and never drops below zero */
    public volatile int pendingCount = 0;
    public boolean refreshPending = false;    
    /** The selected button tab index, from 0-2 */
    public int selectedTab = 0;
    /**
     * Registered in onResume and unregistered in onPause, so notifications arrive only between those two
     * calls.
     */
    public BroadcastReceiver notificationReceiver = new NotificationReceiver(this);

    /**
     * Parcelable requires a static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SettingsCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * Serialize the state to be saved so it can be restored later
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A reader must take two ints in this order: the constant first, then pendingCount.
        dest.writeInt(3);
        dest.writeInt(pendingCount);
    }
    
    /**
     * Called when the fragment is first attached to its activity.
     */
    @Override
    public void onAttach(Context context)
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onAttach() "));
        super.onAttach(context);
        // Only a MainActivity is kept. The new latch makes ConnectionWaitRunnable wait until it is
        // counted down for this load.
        if (context instanceof MainActivity) {
            this.activity = (MainActivity)context;
            this.activity.loadLatch = new CountDownLatch(1);
        }
        loadAlerts();
    }

    /**
     * Refresh the selected tab, or request the user alerts if the tabs are not set up yet.
     */
    public final void loadAlerts()
    {
        // An existing adapter means the tabs are built, so only the selected tab reloads instead
        // of a new full request.
        if (adapter != null) {
            ((AlertListFragment)adapter.fragments.get(selectedTab)).refreshAlerts();
            return;
        }
        // Each full request gets a new latch, so waiters block until this request's load is
        // counted down.
        this.activity.loadLatch = new CountDownLatch(1);
        LoginBaseActivity currentActivity = AppDelegate.currentActivity;
        if (currentActivity != null) {
            // The progress message is shown only when some activity is current.
            currentActivity.showProgressMessage(null, true, false);
        }
        // Get a list of user-defined alert categories
        new GetUserAlertsRequest(this).execute(new String[0]);
    }

    /**
     * Called when the fragment is being created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onCreate() "));
        super.onCreate(savedInstanceState);
        MainActivity mainActivity = this.activity;
        mainActivity.settingsOpened = true;
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Called when the activity of this fragment has been created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onActivityCreated() "));
        super.onActivityCreated(savedInstanceState);
        this.activity.setTitle(R.string.title_activity_alert_setting);
    }

    /**
     * Handles the response of the user alerts request.
     */
    @Override
    public void onUserAlerts(AbstractMap.SimpleEntry response)
    {
        // When AppUtils.showErrorDialog returns true, the response counts as handled and nothing
        // below runs.
        if (AppUtils.showErrorDialog((String)response.getKey(), (String)response.getValue())) {
            return;
        }
        // Ignore the response if no activity is attached
        if (activity == null) {
            return;
        }

        // Show an error dialog if any is returned
        String key = (String)response.getKey();
        // Error dialogs are turned off while the reconnect dialog is shown.
        if (key.equals("network_error")) {
            activity.errorDialogEnabled = false;
            ReloadAlertsClickListener reconnectClickListener = new ReloadAlertsClickListener(this);
            AppUtils.showDialog(activity,
                    getString(R.string.error), (String)response.getKey(), (String)response.getValue(),
                    reconnectClickListener,
                    this.activity.getString(R.string.button_text_reconnect),
                    null, false, false, null);
        } else if (!key.equals("20000")) {
            // This uses the app's current activity, which may differ from the attached one.
            Activity currentActivity = AppDelegate.currentActivity;
            AppUtils.showDialog(currentActivity, currentActivity.getString(R.string.error),
                (String)response.getKey(), (String)response.getValue(),
                null, this.getString(R.string.button_text_ok), null,
                false, true, null);
        } else {
            // Show the user alerts table tab interface
            pager = new SwipeViewPager(this, activity);
            // A fixed id lets the framework match the pager with its saved state.
            pager.setId(R.id.pager);
            ViewGroup container = activity.findViewById(R.id.container_pager);
            // Without the container no adapter is created, so the next loadAlerts sends the full
            // request again.
            if (container != null) {
                adapter = new AlertPagerAdapter(this, this.getChildFragmentManager());
                pager.setAdapter(adapter);
                if (this.isVisible()) {
                    container.addView(pager);
                }
                // Posted so it runs on the UI thread after this callback has returned.
                container.post(new PagerLimitRunnable(this));
            }
        }
    }

    @Override
    public void onResume()
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onResume() "));
        super.onResume();
        
        // Width of one of the three tab buttons
        int buttonWidth = this.getView().getWidth()/3;
        // Brings the button states in line with selectedTab.
        updateTabSelection();
        
        // Subscribe to notification messages
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(notificationReceiver,
                new IntentFilter("com.afe-solutions.afealertpro.NOTIFICATION"));
        
        // Reset the pending count;
        pendingCount = 0;
        // Check for an incoming notice message. If present, don't refresh the list from the server
        Intent activityIntent = activity.getIntent();
        boolean incomingNotice = false;
        if ((activityIntent != null)
                && activityIntent.getBooleanExtra("com.afe-solutions.afealertpro.NOTIFICATION", false)) {
            // The extra is removed, so a later resume without a new notice refreshes again.
            activityIntent.removeExtra("com.afe-solutions.afealertpro.NOTIFICATION");
            incomingNotice = true;
        }
        // Refresh only when no notice arrived, the tabs exist and no dialogs are active.
        if (!incomingNotice && (adapter != null) && (activity.activeDialogs.size() <= 0)) {
            Fragment pendingDialog = AlertListAdapter.pendingDialog;
            // The refresh is also skipped while AlertListAdapter.pendingDialog is set and its isVisible()
            // returns true.
            if ((pendingDialog == null) || !pendingDialog.isVisible()) {
                ((AlertListFragment)adapter.fragments.get(selectedTab)).refreshAlerts();
            }
        }
    }
    
    @Override
    public void onPause()
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onPause() "));
        // Undoes the registration made in onResume.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(notificationReceiver);
        super.onPause();
    }
    
    /**
     * Called when the fragment is visible to the user.
     */
    @Override
    public void onStart()
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onStart() "));
        super.onStart();
    }

    /**
     * Called when the fragment is no longer started.
     */
    @Override
    public void onStop()
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onStop() "));
        super.onStop();
    }

    /**
     * Called when the view of this fragment has been detached from the fragment.
     */
    @Override
    public void onDestroyView()
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onDestroyView() "));
        super.onDestroyView();
    }

    /**
     * Called when the fragment is no longer in use.
     */
    @Override
    public void onDestroy()
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onDestroy() "));
        super.onDestroy();
    }

    /**
     * Called when the fragment is no longer attached to its activity.
     */
    @Override
    public void onDetach()
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onDetach() "));
        super.onDetach();
    }
    
    /**
     * Called when all saved state has been restored into the view hierarchy
     * of the fragment.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onViewStateRestored() "));
        super.onViewStateRestored(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onCreateView() "));
        
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_alert_setting, container, false);

        // Get a reference to the tab buttons
        tabStockButton = result.findViewById(R.id.btnTabStock);
        tabIndexButton = result.findViewById(R.id.btnTabIndex);
        tabIndustryButton = result.findViewById(R.id.btnTabIndustry);
        
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onViewCreated() "));
        
        // Register the tab button listeners
        if (tabStockButton != null) {
            tabStockButton.setOnClickListener(new StockTabClickListener(this));
        }
        if (tabIndexButton != null) {
            tabIndexButton.setOnClickListener(new IndexTabClickListener(this));
        }
        if (tabIndustryButton != null) {
            tabIndustryButton.setOnClickListener(new IndustryTabClickListener(this));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        StringUtils.logWithClassName(AlertSettingFragment.class, StringUtils.newBuilder("onSaveInstanceState() "));
    }
    
    /**
     * Decrement the pending count, never going below zero.
     */
    public synchronized void decrementPending()
    {
        // Decrement and clamp happen under one lock. Example: 0 goes to -1 and is clamped back to
        // 0.
        pendingCount--;
        if (pendingCount <= 0) {
            pendingCount = 0;
        }
    }
    
    /**
     * A method to handle changing whether the button is selected or not.
     */
    public final void updateTabSelection()
    {
        // For a selectedTab from 0 to 2, exactly one button ends up selected.
        if (tabStockButton != null) {
            tabStockButton.setSelected(this.selectedTab == 0);
        }
        if (tabIndexButton != null) {
            tabIndexButton.setSelected(this.selectedTab == 1);
        }
        if (tabIndustryButton != null) {
            tabIndustryButton.setSelected(this.selectedTab == 2);
        }
    }

    /**
     * A listener to switch the panel to one of the preset tabs.
     */
    public static void onTabButtonClick(AlertSettingFragment assignedView, View eventView)
    {
        Objects.requireNonNull(assignedView);
        if (!(eventView instanceof Button)) {
            return;
        }
        Button button = (Button)eventView;
        if (button == null) {
            return;
        }

        // Get the page tag, if available
        int pageIndex = Integer.MIN_VALUE;
        String tag = (String)button.getTag();
        if ((tag != null) && (tag.length() > 0)) {
            try {
                Integer parsedIndex = Integer.valueOf(tag);
                pageIndex = (parsedIndex != null)? parsedIndex : Integer.MIN_VALUE;
            } catch (NumberFormatException ex) {
                // Do nothing; the page tag is not a number
            }
        }
        if ((pageIndex < 0) || (pageIndex >= 3)) {
            return;
        }
        // Clicking the tab that is already selected, or any tab before the user alerts response
        // has built the tabs, does nothing.
        if (pageIndex != assignedView.selectedTab && assignedView.adapter != null) {
            int oldTabIndex = assignedView.selectedTab;
            assignedView.selectedTab = pageIndex;

            // Hide the virtual keyboard if present
            if (assignedView.activity.getWindow().getCurrentFocus() != null) {
                ((InputMethodManager)assignedView.activity.getSystemService(Context.
                        INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                assignedView.activity.getWindow().getCurrentFocus().
                                getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);            
            }

            // Switch the pager to the new tab
            assignedView.pager.setCurrentItem(assignedView.selectedTab, true);
            if (oldTabIndex >= 0) {
                Fragment fragment = (Fragment)assignedView.adapter.fragments.get(oldTabIndex);
                View rootView = fragment.getView();
                if (rootView != null) {
                    // Close any visible menus on screen
                    ((ListViewScrollDismissDeleteButton)rootView.findViewById(R.id.listView_user_alert_items))
                            .closeOtherItems(-1);
                }
                rootView = fragment.getView();
                if (rootView != null) {
                    // Close any visible menus on screen
                    ((ListViewScrollDismissDeleteButton)rootView.findViewById(R.id.listView_user_alert_items))
                            .closeOtherItems(-1);
                }
            }
            // Button states are updated after the pager has moved.
            assignedView.updateTabSelection();
        }
    }
    
    
}
