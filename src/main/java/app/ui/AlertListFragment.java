/*
 * Fragment for one alert tab that holds a fixed number of alert slots (the ALLOWEDALERT argument)
 * in cells and shows them through AlertListAdapter. onCreate reads the arguments and filters the
 * dropdown criteria by instrument type. onCreateView then builds the empty slots, the adapter and
 * the list, and registers cells in AppData. onActivityCreated fills the slots from AppData's
 * userAlerts through reloadCells. refreshAlerts sends a GetUserAlertsRequest, and onUserAlerts
 * then either reloads this tab and the sibling tabs of the shared AlertSettingFragment or shows an
 * error dialog.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alert.api.GetUserAlertsRequest;
import app.alert.api.UserAlertsListener;
import app.alert.table.AlertListAdapter;
import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.model.AlertConfig;
import app.model.CriterionEntry;
import app.model.ItemEntry;
import app.ui2.MetricsFragment;
import app.util.log.helper.StringUtils;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * Shows the alert slots for one instrument type (1, 60 or 4), filled from AppData favorites. The
 * cells hold ALLOWEDALERT entries, created in onCreateView and overwritten in place by reloadCells.
 */
public class AlertListFragment extends MetricsFragment implements UserAlertsListener {

    /**
     * Slot list handed to the adapter and indexed by reloadCells. onCreateView replaces it with a
     * new list, and only the first list built for a type is stored in AppData's itemsByName.
     */
    public ArrayList cells = new ArrayList();
    public AlertListAdapter adapter = null;
    public ListView listView;
    public MainActivity mainActivity;
    /**
     * Industry page details from the arguments, possibly null. They are used to match favorites
     * and, for type 60, as the adapter's list.
     */
    public ArrayList industryDetails;
    /**
     * Index page details from the arguments, possibly null. They are used to match favorites and,
     * for type 4, as the adapter's list.
     */
    public ArrayList indexDetails;
    /**
     * Criteria offered in each slot, filtered by page type in onCreate; it stays null when
     * instrumentType is not 1, 60 or 4. mapSelectedPages turns criterion ids into positions in
     * this list.
     */
    public ArrayList dropdownItems;
    /**
     * Read from the INSTRUMENT argument; 1, 60 and 4 each pick their own criteria filter, adapter
     * layout and favorite matching.
     */
    public int instrumentType;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Parent settings fragment taken from the arguments; its adapter's fragments are the sibling
     * tabs that onUserAlerts also updates.
     */
    public AlertSettingFragment settings;

    // Converts the alert's criterion ids into 1-based dropdown positions, padded with 0 up to the anchor count.
    public ArrayList mapSelectedPages(int favoriteIndex) {
        ArrayList pages = new ArrayList();
        int entryIndex = 0;

        // criteria is read from the favorite itself, so the result holds one position per matched
        // id, in the favorite's order.
        while(entryIndex < ((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)).criteria.size()) {
            int itemIndex = 0;

            while(true) {
                if (itemIndex < this.dropdownItems.size()) {
                    if (((Integer)((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)).criteria.get(entryIndex)).intValue() != ((CriterionEntry)this.dropdownItems.get(itemIndex)).id) {
                        ++itemIndex;
                        continue;
                    }

                    // Positions are 1-based so that 0 can stand for an unused anchor.
                    pages.add(Integer.valueOf(itemIndex + 1));
                }

                // Reached both on a match and when the search runs out. An id absent from
                // dropdownItems adds nothing, so the ids after it move up one place.
                ++entryIndex;
                break;
            }
        }

        // Pads but never truncates. For example, entries [7, 9] with dropdown ids [3, 7, 9] and
        // maxCriteria 4 give [2, 3, 0, 0].
        while(pages.size() < AppData.getInstance().maxCriteria) {
            pages.add(0);
        }

        return pages;
    }

    /**
     * Rewrites cells in favorites order: each favorite that belongs to this fragment's type fills
     * the next slot, the rest are reset to empty, then all are sorted; with no favorites all are
     * reset. With null favorites the cells are left untouched. cells must already hold
     * ALLOWEDALERT entries, because set() fails on a missing index.
     */
    public final void reloadCells() {
        // Waits for any other holder of the class lock before reloading.
        synchronized(AlertListFragment.class) {
        }

        if (AppData.getInstance().userAlerts != null) {
            // Next slot to fill. It advances only when a favorite of this fragment's type is
            // written, so favorites of other types leave no gaps.
            int cellIndex = 0;

            for(int favoriteIndex = 0; favoriteIndex < AppData.getInstance().userAlerts.size(); ++favoriteIndex) {
                int detailIndex;
                boolean matched;
                // This changes the shared favorite itself before it is copied, so updateCellFlags
                // later sees an empty sms and sets smsEnabled false.
                if (!SessionManager.instance.smsEnabled) {
                    ((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)).smsEnabled = false;
                    ((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)).sms = "";
                }

                // A favorite whose stockCode matches an industry detail id is marked matched
                // even when this fragment shows another type. That keeps it out of the index and
                // plain lists.
                if (this.industryDetails != null) {
                    detailIndex = 0;

                    while(true) {
                        if (detailIndex >= this.industryDetails.size()) {
                            matched = false;
                            break;
                        }

                        if (((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)).stockCode.equals(((ItemEntry)this.industryDetails.get(detailIndex)).id)) {
                            // The cellIndex bound means a favorite past the last allowed slot is
                            // still marked matched but is not shown.
                            if (this.instrumentType == 60 && cellIndex < this.cells.size()) {
                                // The cell's stockCode becomes the 1-based position in
                                // industryDetails, so detail index 2 gives "3".
                                this.cells.set(cellIndex, new AlertConfig((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)));
                                ((AlertConfig)this.cells.get(cellIndex)).criteria = this.mapSelectedPages(favoriteIndex);
                                ((AlertConfig)this.cells.get(cellIndex)).stockCode = String.valueOf(detailIndex + 1);
                                // Recomputes the flags from the sms and email of the new cell.
                                this.updateCellFlags(cellIndex);
                                ++cellIndex;
                            }

                            matched = true;
                            break;
                        }

                        ++detailIndex;
                    }
                } else {
                    matched = false;
                }

                // Checked only when no industry detail matched. The stockCode then becomes the
                // 1-based position in indexDetails.
                if (!matched && this.indexDetails != null) {
                    for(detailIndex = 0; detailIndex < this.indexDetails.size(); ++detailIndex) {
                        if (((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)).stockCode.equals(((ItemEntry)this.indexDetails.get(detailIndex)).id)) {
                            // Only the type-4 fragment writes the slot; the other types just
                            // record the match.
                            if (this.instrumentType == 4 && cellIndex < this.cells.size()) {
                                this.cells.set(cellIndex, new AlertConfig((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)));
                                ((AlertConfig)this.cells.get(cellIndex)).criteria = this.mapSelectedPages(favoriteIndex);
                                ((AlertConfig)this.cells.get(cellIndex)).stockCode = String.valueOf(detailIndex + 1);
                                this.updateCellFlags(cellIndex);
                                ++cellIndex;
                            }

                            matched = true;
                            break;
                        }
                    }
                }

                // Favorites matching neither detail list belong to type 1 and keep their own
                // stockCode.
                if (!matched && this.instrumentType == 1 && cellIndex < this.cells.size()) {
                    this.cells.set(cellIndex, new AlertConfig((AlertConfig)AppData.getInstance().userAlerts.get(favoriteIndex)));
                    ((AlertConfig)this.cells.get(cellIndex)).criteria = this.mapSelectedPages(favoriteIndex);
                    this.updateCellFlags(cellIndex);
                    ++cellIndex;
                }
            }

            // Fills the remaining allowed slots with empty alerts.
            for(; cellIndex < getArguments().getInt("com.teldatix.afealertpro.ALLOWEDALERT"); ++cellIndex) {
                ArrayList entries = new ArrayList();
                ArrayList texts = new ArrayList();

                for(int anchor = 0; anchor < AppData.getInstance().maxCriteria; ++anchor) {
                    // Reset slots carry -1 per anchor, while slots built in onCreateView carry 0.
                    entries.add(-1);
                    texts.add("");
                }

                // With maxCriteria 3, a reset slot gets entries [-1, -1, -1] and three empty
                // texts, and its other fields are null or false.
                this.cells.set(cellIndex, new AlertConfig(null, null, entries, texts, false, null, null, null));
            }

            // Sorting runs last, so on-screen slot order follows NameComparator rather than
            // favorites order, and reset slots are sorted too.
            Collections.sort(this.cells, new NameComparator(this));
        }
    }

    /**
     * smsEnabled follows a non-empty sms and emailEnabled a non-empty email; null counts as empty.
     */
    public final void updateCellFlags(int cellIndex) {
        if (((AlertConfig)this.cells.get(cellIndex)).sms != null && !((AlertConfig)this.cells.get(cellIndex)).sms.equals("")) {
            ((AlertConfig)this.cells.get(cellIndex)).smsEnabled = true;
        } else {
            ((AlertConfig)this.cells.get(cellIndex)).smsEnabled = false;
        }

        if (((AlertConfig)this.cells.get(cellIndex)).email != null && !((AlertConfig)this.cells.get(cellIndex)).email.equals("")) {
            ((AlertConfig)this.cells.get(cellIndex)).emailEnabled = true;
        } else {
            ((AlertConfig)this.cells.get(cellIndex)).emailEnabled = false;
        }

    }

    /**
     * reloadCells needs the cells sized in onCreateView, so this must run after it.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onActivityCreated() "));
        super.onActivityCreated(bundle);
        this.reloadCells();
    }

    @Override
    public void onAttach(Context context) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onAttach() "));
        super.onAttach(context);
        // mainActivity stays null for any other context, and refreshAlerts then sends no request.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity)context;
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onCreate() "));
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        this.settings = (AlertSettingFragment)arguments.getParcelable("com.afe-solutions.afealertpro.ALERTSETTING_FRAG");
        this.instrumentType = arguments.getInt("com.teldatix.afealertpro.INSTRUMENT");
        ArrayList items = arguments.getParcelableArrayList("com.teldatix.afealertpro.DROPDOWNITEMS");
        // Each type keeps only the criteria whose page types include it: 1 keeps 1, 60 keeps 60 or
        // 61, and 4 keeps 4. A null items list gives an empty dropdownItems.
        if (this.instrumentType == 1) {
            this.dropdownItems = new ArrayList();

            for(int itemIndex = 0; itemIndex < (items != null ? items.size() : 0); ++itemIndex) {
                Set pageTypes = ((CriterionEntry)items.get(itemIndex)).setNPageTypeID;
                // For type 1, a criterion without page types finishes the activity and starts it
                // again with the same intent; types 60 and 4 just skip such criteria.
                if (pageTypes == null) {
                    AppUtils.logMessage("setNPageTypeID == null");
                    this.mainActivity.finish();
                    this.startActivity(this.mainActivity.getIntent());
                } else if (pageTypes.contains(1)) {
                    this.dropdownItems.add(items.get(itemIndex));
                }
            }
        } else if (this.instrumentType == 60) {
            this.dropdownItems = new ArrayList();

            for(int itemIndex = 0; itemIndex < (items != null ? items.size() : 0); ++itemIndex) {
                Set pageTypes = ((CriterionEntry)items.get(itemIndex)).setNPageTypeID;
                if (pageTypes != null && (pageTypes.contains(60) || pageTypes.contains(61))) {
                    this.dropdownItems.add(items.get(itemIndex));
                }
            }
        } else if (this.instrumentType == 4) {
            this.dropdownItems = new ArrayList();

            for(int itemIndex = 0; itemIndex < (items != null ? items.size() : 0); ++itemIndex) {
                if (((CriterionEntry)items.get(itemIndex)).setNPageTypeID != null && ((CriterionEntry)items.get(itemIndex)).setNPageTypeID.contains(4)) {
                    this.dropdownItems.add(items.get(itemIndex));
                }
            }
        }

        // Either list may be absent, which leaves the field null and turns off matching against it
        // in reloadCells.
        this.industryDetails = arguments.getParcelableArrayList("com.teldatix.afealertpro.INDUSTRYPAGETYPEDETAILS");
        this.indexDetails = arguments.getParcelableArrayList("com.teldatix.afealertpro.INDEXPAGETYPEDETAILS");
        // Progress is shown here and cleared in onCreateView or after the alerts load.
        AppDelegate.currentActivity.setProgress(null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onCreateView() "));
        View view = inflater.inflate(R.layout.fragment_instrument, group, false);
        this.cells = new ArrayList();
        // Slot count; reloadCells writes by index up to this value, so cells needs at least this
        // many entries.
        int allowedAlerts = getArguments().getInt("com.teldatix.afealertpro.ALLOWEDALERT");
        int type;
        if (this.cells.size() == 0) {
            // Initial slots carry 0 for each of the maxCriteria anchors, meaning no dropdown
            // choice.
            for(int cellIndex = 0; cellIndex < allowedAlerts; ++cellIndex) {
                ArrayList entries = new ArrayList();
                ArrayList texts = new ArrayList();

                for(int anchor = 0; anchor < AppData.getInstance().maxCriteria; ++anchor) {
                    entries.add(0);
                    texts.add("");
                }

                this.cells.add(new AlertConfig(null, null, entries, texts, false, null, null, null));
            }
        }

        // Type 1 passes no detail list to the adapter, 60 passes industryDetails and 4 passes
        // indexDetails. Any other type leaves adapter null.
        type = this.instrumentType;
        if (type == 1) {
            this.adapter = new AlertListAdapter(view.getContext(), R.layout.adapter_cell_stock, this.cells, this.dropdownItems, this.mainActivity, this);
            view.setBackgroundResource(R.color.separator_stock);
        } else if (type == 60) {
            this.adapter = new AlertListAdapter(view.getContext(), R.layout.adapter_cell_industry, this.cells, this.industryDetails, this.dropdownItems, this.mainActivity, this);
            view.setBackgroundResource(R.color.separator_industry);
        } else if (type == 4) {
            this.adapter = new AlertListAdapter(view.getContext(), R.layout.adapter_cell_index, this.cells, this.indexDetails, this.dropdownItems, this.mainActivity, this);
            view.setBackgroundResource(R.color.separator_index);
        }

        // The first cells list for a type is kept in itemsByName; a later onCreateView does not
        // replace it.
        if (!AppData.getInstance().itemsByName.containsKey(this.instrumentType)) {
            AppData.getInstance().itemsByName.put(this.instrumentType, this.cells);
        }

        this.listView = view.findViewById(R.id.listView_user_alert_items);
        this.listView.setRecyclerListener(new AlertListRecycler(this));
        this.listView.setOnScrollListener(new HideKeyboardOnScrollListener(this));
        this.listView.setAdapter(this.adapter);
        // Tinting the refresh icon and clearing progress happen only when a container is given.
        if (group != null && group.getRootView() != null) {
            Menu menu = this.mainActivity.optionsMenu;
            if (menu != null) {
                MenuItem refreshItem = menu.findItem(R.id.menuRefresh);
                if (refreshItem != null) {
                    Context context = this.getContext();
                    int color = context.getColor(R.color.refresh_button_color);
                    Drawable icon = refreshItem.getIcon();
                    // BlendModeColorFilter exists from API 29 (Q); older devices use the
                    // PorterDuff form with the same MULTIPLY tint.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        icon.setColorFilter(new BlendModeColorFilter(color, BlendMode.MULTIPLY));
                    } else {
                        icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    }
                }
            }

            // Clears the progress shown in onCreate.
            AppDelegate.currentActivity.setProgress(null, false);
        }

        this.swipeRefresh = view.findViewById(R.id.swiperefresh);
        this.swipeRefresh.setOnRefreshListener(new PageRefresher(this));
        return view;
    }

    @Override
    public void onDestroy() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onDestroy() "));
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onDestroyView() "));
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onDetach() "));
        super.onDetach();
    }

    @Override
    public void onPause() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onPause() "));
        ListView list = this.listView;
        // listView is set only after onCreateView has run; then the list is passed to
        // adapter.commitAllEdits before the fragment pauses.
        if (list != null) {
            this.adapter.commitAllEdits(list);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onResume() "));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onSaveInstanceState() "));
    }

    @Override
    public void onStart() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onStart() "));
        super.onStart();
    }

    @Override
    public void onStop() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onStop() "));
        super.onStop();
    }

    @Override
    public void onUserAlerts(AbstractMap.SimpleEntry entry) {
        // The rest runs only when showErrorDialog returns false for the key and message.
        if (!AppUtils.showErrorDialog((String)entry.getKey(), (String)entry.getValue())) {
            this.swipeRefresh.setRefreshing(false);

            // Stops the refresh spinner on every other tab (all but selectedTab) that has a swipe
            // layout.
            for(int tab = 0; tab < this.settings.adapter.fragments.size(); ++tab) {
                AlertSettingFragment settingsFragment = this.settings;
                if (tab != settingsFragment.selectedTab) {
                    AlertListFragment fragment = (AlertListFragment)settingsFragment.adapter.fragments.get(tab);
                    if (fragment != null) {
                        SwipeRefreshLayout refreshLayout = fragment.swipeRefresh;
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
            }

            String key = (String)entry.getKey();
            boolean loaded;
            // There are three outcomes: network_error offers a reconnect dialog, "20000" reloads
            // the slots, and any other key shows its key and value in an error dialog.
            if (!key.equals("network_error")) {
                // "20000" marks a successful load.
                if (key.equals("20000")) {
                    this.reloadCells();
                    this.adapter.notifyDataSetChanged();

                    // Other tabs are reloaded too, since all of them read the same userAlerts. A
                    // tab without a swipeRefresh has no view yet and is skipped.
                    for(int tab = 0; tab < this.settings.adapter.fragments.size(); ++tab) {
                        AlertSettingFragment settingsFragment = this.settings;
                        if (tab != settingsFragment.selectedTab) {
                            AlertListFragment fragment = (AlertListFragment)settingsFragment.adapter.fragments.get(tab);
                            if (fragment != null && fragment.swipeRefresh != null) {
                                fragment.reloadCells();
                                fragment.adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    this.mainActivity.setProgress(null, false);
                    ListView list = this.listView;
                    if (list != null) {
                        list.smoothScrollToPosition(0);
                    }

                    loaded = true;
                } else {
                    Activity activity = AppDelegate.currentActivity;
                    AppUtils.showDialog(activity, activity.getString(R.string.error), (String)entry.getKey(), (String)entry.getValue(), null, this.getString(R.string.button_text_ok), null, false, true, null);
                    loaded = false;
                }
            } else {
                MainActivity activity = this.mainActivity;
                // errorDialogEnabled is cleared before the reconnect dialog is shown;
                // ReloadDialogListener receives its button.
                activity.errorDialogEnabled = false;
                ReloadDialogListener listener = new ReloadDialogListener(this);
                AppUtils.showDialog(activity, activity.getString(R.string.error), (String)entry.getKey(), (String)entry.getValue(), listener, this.mainActivity.getString(R.string.button_text_reconnect), null, false, false, null);
                loaded = false;
            }

            // Only the success path sets loaded, so only it also clears progress on the current
            // activity.
            if (loaded) {
                AppDelegate.currentActivity.setProgress(null, false);
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onViewCreated() "));
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onViewStateRestored() "));
        super.onViewStateRestored(bundle);
    }

    public void refreshAlerts() {
        // Without a MainActivity no request is sent, yet refreshPending below is still cleared.
        if (this.mainActivity != null) {
            // The swipe spinner stops at once, and the activity's progress indicator is shown
            // instead.
            this.swipeRefresh.setRefreshing(false);
            LoginBaseActivity activity = AppDelegate.currentActivity;
            if (activity != null) {
                activity.setProgress(null, true);
            }

            // This fragment is handed to the request as its listener, so the result comes back
            // through onUserAlerts.
            GetUserAlertsRequest request = new GetUserAlertsRequest(this);
            request.execute(new String[0]);
        }

        AlertSettingFragment settingsFragment = this.settings;
        if (settingsFragment != null) {
            settingsFragment.refreshPending = false;
        }

    }

    /**
     * Called after a row edit was cancelled and its backup restored: the edit no longer counts as
     * pending.
     */
    public void onListChanged() {
        this.settings.decrementPending();
    }
}
