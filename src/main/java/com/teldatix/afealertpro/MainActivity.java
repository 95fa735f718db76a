/*
 * Hosts the main screen on top of LoginActivity's login handling: a navigation drawer of five
 * pages, a sliding token list and the login, agreement and content fragments. onCreate picks the
 * start screen from stored credentials and the notification extra, fills each fragment container
 * the layout provides and builds the drawer. It then either connects, shows the login view, or for
 * the Main state picks a page from restored fragments or intent extras. showContentPage maps
 * drawer positions 0 to 4 to fragments and keeps the drawer selection in step. setupLayout,
 * updateTokenLabels and refreshDrawerMenu reload strings into views that are already built. The
 * static startScreen and hitAlertRequest outlive a single activity instance.
 */
package com.teldatix.afealertpro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.FullAgreementFragment;
import app.ui.AlertCategory;
import app.ui.AlertSettingFragment;
import app.ui.AppState;
import app.ui.ConnectionWaitRunnable;
import app.ui.DrawerToggleListener;
import app.ui.LoginFragment;
import app.ui.MainItemClickListener;
import app.ui.MyBrokersFragment;
import app.ui.RegisterBrokerClickListener;
import app.ui.TokenListFragment;
import app.ui.TokenRegFragment;
import app.ui.TriggeredMessageFragment;
import app.ui.UserSetupFragment;
import app.alert.api.GetHitAlertDetailsRequest;
import app.alert.core.base.LoginActivity;
import app.dialogs.AppData;
import app.dialogs.Language;
import app.dialogs.SessionManager;
import app.util.log.helper.StringUtils;

import com.teldatix.afealertpro.customview.CustButton;

import java.util.concurrent.CountDownLatch;

public class MainActivity extends LoginActivity {
    /**
     * Static, so it survives recreation of the activity within the process. onCreate raises it to
     * ConnectingToServer for stored credentials or a notification, and onLogout sets it back to
     * Login.
     */
    public static AppState startScreen = AppState.Login;
    /**
     * Static, so a later onCreate can cancel the request an earlier instance started before it
     * launches another.
     */
    public static GetHitAlertDetailsRequest hitAlertRequest;

    public String[] drawerTitles;
    public DrawerLayout drawerLayout;
    public ImageButton drawerButton;
    public ListView drawerList;
    public CustButton addButton;
    /**
     * Null when the layout has no token list container; setTokenListVisible then only updates the
     * flags.
     */
    public ViewGroup tokenListView = null;
    public TokenListFragment tokenListFragment = null;
    /**
     * Whether the token list is showing; onResume applies it to the view again.
     */
    public Boolean tokenListShown = false;
    /**
     * Display width in pixels, measured in onCreate and used as the slide distance of the token
     * list.
     */
    public int screenWidth = 0;
    public Menu optionsMenu;
    public boolean settingsOpened = false;
    public boolean userSetupShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onCreate() "));
        super.onCreate(savedInstanceState);
        AppDelegate.currentActivity = this;
        // True from loadCredentials means saved credentials exist, so the app connects instead of
        // showing the login view, and the data is marked dirty.
        if (SessionManager.instance.loadCredentials()) {
            startScreen = AppState.ConnectingToServer;
            AppData.getInstance().dirty = true;
        }
        // A notification launch connects even without saved credentials and opens on triggered
        // alerts.
        if (getIntent().getBooleanExtra("com.afe-solutions.afealertpro.NOTIFICATION", false)) {
            startScreen = AppState.ConnectingToServer;
            TriggeredMessageFragment.viewMode = AlertCategory.TriggeredAlerts;
        }
        setContentView(R.layout.activity_main);
        // Each container gets its own transaction and is filled only when the layout has it;
        // commitAllowingStateLoss does not throw if the state has already been saved.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (findViewById(R.id.view_Agreement) != null) {
            FullAgreementFragment fragment = new FullAgreementFragment();
            transaction.replace(R.id.view_Agreement, fragment);
            transaction.commitAllowingStateLoss();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Rect size = new Rect();
        display.getRectSize(size);
        screenWidth = size.right - size.left;

        final FragmentTransaction transaction_login = getSupportFragmentManager().beginTransaction();
        if (findViewById(R.id.view_Login) != null) {
            LoginFragment fragment = new LoginFragment();
            transaction_login.replace(R.id.view_Login, fragment);
            transaction_login.commitAllowingStateLoss();
        }

        // Kept in a field so updateTokenLabels can reach the fragment's labels later.
        if (tokenListFragment == null) {
            tokenListFragment = new TokenListFragment();
        }
        final FragmentTransaction transaction_token = getSupportFragmentManager().beginTransaction();
        tokenListView = findViewById(R.id.view_Tokenlist);
        if (tokenListView != null) {
            transaction_token.replace(R.id.view_Tokenlist, tokenListFragment);
            transaction_token.commitAllowingStateLoss();
        }

        // The drawer button, drawer layout and drawer list are used without null checks, so the
        // layout must contain all three.
        drawerButton = findViewById(R.id.imageButton_drawer);
        drawerButton.setOnClickListener(new DrawerToggleListener(this));
        // The order of these titles is the position numbering used by showContentPage, and
        // refreshDrawerMenu builds them in the same order.
        drawerTitles = new String[]{getString(R.string.title_activity_alert_setting), getString(R.string.title_activity_triggered_message), getString(R.string.TITLE_MYBROKERS), getString(R.string.LBL_TOKEN_GEN), getString(R.string.title_activity_user_setup)};
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);
        Context drawerContext = drawerLayout.getContext();
        // The loaded drawable is not used
        drawerContext.getDrawable(R.drawable.drawer_shadow);
        drawerList.setAdapter(new ArrayAdapter<>(this, R.layout.adapter_cell_drawer, drawerTitles));
        drawerList.setOnItemClickListener(new MainItemClickListener(this, null));
        // The add button may be missing from the layout; showContentPage makes it visible only for
        // the broker page.
        addButton = findViewById(R.id.btn_Add);
        if (addButton != null) {
            addButton.setOnClickListener(new RegisterBrokerClickListener(this));
        }

        // Only ConnectingToServer and Login have cases; any other state goes straight to the Main
        // check below.
        switch (startScreen) {
            case ConnectingToServer:
                Intent intent = getIntent();
                setConnectingVisible(true);
                // A notification with a pending message takes the early return below and never
                // calls login. A null or empty message falls through to login
                // with showContent false.
                if (intent.getBooleanExtra("com.afe-solutions.afealertpro.NOTIFICATION", false)) {
                    showContent = false;
                    if (SessionManager.instance.sessionId != null && !SessionManager.instance.sessionId.equals("")) {
                        // A new latch with count 1 is created before the request and the waiting
                        // thread are started.
                        loadLatch = new CountDownLatch(1);
                        // Cancels a request left by an earlier instance, since the field is
                        // static.
                        if (hitAlertRequest != null) {
                            hitAlertRequest.cancel(true);
                        }
                        if (AppDelegate.currentActivity != null) {
                            // currentActivity was set to this activity at the start of onCreate.
                            AppDelegate.currentActivity.setProgress(null, true);
                        }
                        hitAlertRequest = new GetHitAlertDetailsRequest(this);
                        hitAlertRequest.execute(new String[0]);
                        (new Thread(new ConnectionWaitRunnable(this))).start();
                        return;
                    }
                } else {
                    showContent = true;
                }
                login();
                break;
            case Login:
                // The Login state only makes the login container visible; the login fragment was
                // placed earlier in this method.
                View loginView = findViewById(R.id.view_Login);
                if (loginView != null) {
                    loginView.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Main is handled outside the switch. On recreation, the first visible fragment
        // decides the page; with no fragments, or with another fragment type, the method returns
        // and keeps the restored state.
        if (startScreen == AppState.Main) {
            if (savedInstanceState != null) {
                if (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() <= 0) {
                    return;
                }

                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment == null || !fragment.isVisible()) {
                        continue;
                    }

                    if (fragment instanceof AlertSettingFragment) {
                        showContentPage(0, false);
                    } else if (fragment instanceof UserSetupFragment) {
                        showContentPage(4, false);
                    }
                    return;
                }
            } else {
                // Extras are checked in a fixed order and the first one set wins; with none set
                // the alert settings page opens. Example: TO_TRIGGERED_MSG alone sets
                // triggered-alerts mode and opens page 1 as if from a notification.
                if (getIntent().getBooleanExtra("com.afe-solutions.afealertpro.TO_ALERTSETTING", false)) {
                    showContentPage(0, false);
                    return;
                } else if (getIntent().getBooleanExtra("com.afe-solutions.afealertpro.TO_TRIGGERED_MSG", false)) {
                    TriggeredMessageFragment.viewMode = AlertCategory.TriggeredAlerts;
                    showContentPage(1, true);
                    return;
                } else if (getIntent().getBooleanExtra("com.afe-solutions.afealertpro.TO_MY_BROKERS", false)) {
                    showContentPage(2, false);
                    return;
                } else if (getIntent().getBooleanExtra("com.afe-solutions.afealertpro.TO_USERSETUP", false)) {
                    showContentPage(4, false);
                    return;
                }
                showContentPage(0, false);
            }
        }
    }

    @Override
    public void showContentPage(int position, boolean fromNotification) {
        View addView = null;
        Fragment fragment;
        boolean showAddButton;
        // Positions follow the drawer titles: 0 alert settings, 1 triggered messages, 2 my
        // brokers, 3 token list over my brokers, 4 user setup. Any other value shows alert
        // settings but still checks and tags that value in the drawer.
        if (position == 0) {
            fragment = new AlertSettingFragment();
            showAddButton = false;
        } else if (position == 1) {
            fragment = new TriggeredMessageFragment();
            showAddButton = false;
        } else if (position == 2) {
            fragment = new MyBrokersFragment();
            showAddButton = true;
        } else if (position == 3) {
            // Token page: slide the token list in and show the broker page beneath it
            setTokenListVisible(Boolean.TRUE, Boolean.FALSE);
            // Position 3 becomes 2 with no fragment, so the recursive call below builds the broker
            // page. That call sets showAddButton again, so the add button ends up visible. The
            // recursion is one level deep because 2 never reaches this branch.
            position = 2;
            showAddButton = false;
            fragment = null;
        } else if (position == 4) {
            fragment = new UserSetupFragment();
            showAddButton = false;
        } else {
            fragment = new AlertSettingFragment();
            showAddButton = false;
        }
        if (fragment != null) {
            if (getWindow() != null) {
                // Looked up through the window; when the button is absent, only the visibility
                // step is skipped.
                addView = getWindow().findViewById(R.id.btn_Add);
            }
            if (addView != null) {
                addView.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
            }
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment is placed only if the content frame exists, but the drawer check, the
            // Integer tag holding the position and the closing of the drawer happen either way.
            if (findViewById(R.id.content_frame) != null) {
                transaction.replace(R.id.content_frame, fragment);
                transaction.commitAllowingStateLoss();
            }
            drawerList.setItemChecked(position, true);
            drawerList.setTag(Integer.valueOf(position));
            drawerLayout.closeDrawer(drawerList);
        } else {
            showContentPage(position, fromNotification);
        }
    }

    @Override
    public void setupLayout() {
        // Only the first visible fragment is retitled and rebuilt. The drawer is refreshed
        // even when no fragment matches.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment == null || !fragment.isVisible()) {
                    continue;
                }
                // Detach and attach again so the visible page is rebuilt
                if (fragment instanceof AlertSettingFragment) {
                    setTitle(R.string.title_activity_alert_setting);
                    // For alert settings the page itself stays attached; only its first child
                    // fragment is detached and reattached, which rebuilds that child's views with
                    // the current strings.
                    if (fragment.getChildFragmentManager().getFragments() != null) {
                        Fragment curFragment = fragment.getChildFragmentManager().getFragments().get(0);
                        final FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                        transaction.detach(curFragment);
                        transaction.attach(curFragment);
                        transaction.commitAllowingStateLoss();
                    }
                } else if (fragment instanceof TriggeredMessageFragment) {
                    setTitle(R.string.title_activity_triggered_message);

                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.detach(fragment);
                    transaction.attach(fragment);
                    transaction.commitAllowingStateLoss();
                } else if (fragment instanceof MyBrokersFragment) {
                    setTitle(R.string.TITLE_MYBROKERS);

                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.detach(fragment);
                    transaction.attach(fragment);
                    transaction.commitAllowingStateLoss();
                } else if (fragment instanceof UserSetupFragment) {
                    setTitle(R.string.title_activity_user_setup);
                    UserSetupFragment userSetupFragment = (UserSetupFragment) fragment;
                    // User setup is refreshed in place: its settings menu is repopulated and the
                    // selected position is passed to onItemSelected again.
                    userSetupFragment.settingsFragment.populateMenu();
                    userSetupFragment.onItemSelected(userSetupFragment.settingsFragment.selectedPosition);
                }
                break;
            }
        }
        refreshDrawerMenu();
    }

    @Override
    public void onNewIntent(Intent intent) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onNewIntent() "));
        super.onNewIntent(intent);   // check if app is opening with specific intent
        // setIntent makes later getIntent calls see the new extras rather than those of the launch
        // intent.
        setIntent(intent);
        applyLanguage();
        if (intent.getBooleanExtra("com.afe-solutions.afealertpro.NOTIFICATION", false)) {
            // With no fragments there is no page to update, so a notification intent does nothing
            // further.
            if (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() <= 0) {
                return;
            }

            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment == null || !fragment.isVisible()) {
                    continue;
                }

                // Set before refreshData or handleNotification so that either path sees the
                // triggered-alerts mode. Only the first visible fragment is considered.
                TriggeredMessageFragment.viewMode = AlertCategory.TriggeredAlerts;

                // An open triggered messages page reloads in place; any other page is replaced
                // through handleNotification.
                if (fragment instanceof TriggeredMessageFragment) {
                    ((TriggeredMessageFragment) fragment).refreshData();
                } else {
                    handleNotification();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onActivityResult() "));
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer while it is open. Default back handling runs only otherwise.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in optionsMenu; returning true lets it be shown.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onDestroy() "));
        super.onDestroy();
        boolean loading = AppData.getInstance().loading;
    }

    @Override
    public void onPause() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onPause() "));
        super.onPause();
        boolean loading = AppData.getInstance().loading;
    }

    @Override
    public void onResume() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onResume() "));
        super.onResume();
        // Forced, so the view's visibility and the loading flag are set from tokenListShown again
        // even when it did not change, and the slide replays.
        setTokenListVisible(tokenListShown, true);
        // setTokenListVisible has just set loading to tokenListShown, so while the token list is
        // showing this returns and loginInProgress is left as it was.
        if (AppData.getInstance().loading) {
            return;
        }
        SessionManager.instance.loginInProgress = false;
    }

    @Override
    public void onStart() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onStart() "));
        super.onStart();
        boolean loading = AppData.getInstance().loading;
    }

    @Override
    public void onStop() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onStop() "));
        super.onStop();
        boolean loading = AppData.getInstance().loading;
    }

    @Override
    public void onAttachedToWindow() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onAttachedToWindow() "));
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onDetachedFromWindow() "));
        super.onDetachedFromWindow();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onAttachFragment() "));
    }

    @Override
    public void onResumeFragments() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onResumeFragments() "));
        super.onResumeFragments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onCreate() "));
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onPostCreate() "));
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onPostCreate() "));
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onSaveInstanceState() "));
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onSaveInstanceState() "));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onRestoreInstanceState() "));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onRestoreInstanceState() "));
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onRestart() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onRestart() "));
        super.onRestart();
    }

    @Override
    public void onPostResume() {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onPostResume() "));
        super.onPostResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        StringUtils.logWithClassName(this, StringUtils.newBuilder("onConfigurationChanged() "));
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        String html;
        Spanned styledText;
        // Both branches bold the title through HTML; newer versions use the two-argument fromHtml
        // in legacy mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            html = "<b>" + title + "</b>";
            styledText = Html.fromHtml(html);
        } else {
            html = "<b>" + title + "</b>";
            styledText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        // The text goes into the layout's own title view, not the activity's window title, and
        // nothing happens if that view is missing.
        if (getWindow() != null && getWindow().findViewById(R.id.textView_title) != null) {
            TextView textView_title = getWindow().findViewById(R.id.textView_title);
            textView_title.setText(styledText);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    @Override
    public void attachBaseContext(Context base) {
        // Apply the app's scaled density to the incoming configuration
        base.getResources().getConfiguration().densityDpi = AppData.getInstance().displayMetrics.densityDpi;
        // Relies on AppDelegate.onCreate having stored AppData.displayMetrics, which runs before
        // any activity attaches; the base configuration object is changed in place.
        super.attachBaseContext(base);
    }

    /**
     * Does nothing when not forced and the state is unchanged. Otherwise it records the state,
     * mirrors it into AppData.loading, slides the list and refreshes its labels when it is shown.
     */
    public void setTokenListVisible(Boolean active, Boolean force) {
        if (!force && tokenListShown == active) {
            return;
        }
        tokenListShown = active;
        AppData.getInstance().loading = tokenListShown;
        if (tokenListView != null) {
            // Showing slides from x = screenWidth to 0, hiding from 0 to screenWidth; with a 1080
            // px width the list enters from 1080 px to the right. Because fillAfter is false, the
            // view keeps no offset once the 400 ms animation ends.
            TranslateAnimation slide = new TranslateAnimation(tokenListShown ? screenWidth : 0, tokenListShown ? 0 : screenWidth, 0, 0);
            slide.setDuration(400);
            slide.setFillAfter(false);
            tokenListView.startAnimation(slide);
            tokenListView.setVisibility(tokenListShown ? View.VISIBLE : View.GONE);
        }
        if (tokenListShown) {
            updateTokenLabels();
        }
    }

    /**
     * A notification arrived while another page is shown: switch to the triggered messages. The
     * caller has already set the triggered-alerts mode.
     */
    public void handleNotification() {
        showContentPage(1, true);
    }

    /**
     * Runs after the credentials were cleared and saved: back to the login screen.
     */
    public void onLogout() {
        startScreen = AppState.Login;
        showLoginScreen();
    }

    public void updateTokenLabels() {
        // Reloads the token list and registration labels from resources so they follow the current
        // language, skipping any label that is null, then refreshes the list.
        if (tokenListFragment != null) {
            Language language = AppData.getInstance().language;
            TextView label = tokenListFragment.titleLabel;
            if (label != null) {
                label.setText(R.string.LBL_TOKEN_GEN);
            }
            TokenRegFragment tokenRegFragment = tokenListFragment.tokenRegFragment;
            if (tokenRegFragment != null) {
                label = tokenRegFragment.titleLabel;
                if (label != null) {
                    label.setText(R.string.LBL_TOKEN_REG);
                }
                label = tokenRegFragment.brokerLabel;
                if (label != null) {
                    label.setText(R.string.LBL_BROKER);
                }
                tokenRegFragment.updateView();
            }
            tokenListFragment.refreshTokenList();
        }
    }

    public void refreshDrawerMenu() {
        if (drawerList != null) {
            // The checked position is read before the adapter is replaced and restored afterwards,
            // so a language change keeps the selected page highlighted.
            int selection = drawerList.getCheckedItemPosition();
            drawerTitles = new String[]{getString(R.string.title_activity_alert_setting), getString(R.string.title_activity_triggered_message), getString(R.string.TITLE_MYBROKERS), getString(R.string.LBL_TOKEN_GEN), getString(R.string.title_activity_user_setup)};
            drawerList.setAdapter(new ArrayAdapter<>(this, R.layout.adapter_cell_drawer, drawerTitles));
            drawerList.setItemChecked(selection, true);
        }
    }
}
