/*
 * Robolectric tests that drive MainActivity end to end to check the triggered-messages page. Each
 * test seeds alerts, quotes and broker messages on the host's server, launches the activity, logs
 * on and reads the message list back through its adapter. A fresh AppHost is built before every
 * test and stopped after it. TriggeredMessageFragment's static selectedFilter is also cleared, so
 * a filter chosen in one test cannot carry over to the next. The helpers at the end turn list rows
 * into plain "date | text" strings, with row 0 the newest hit, so the assertions compare text
 * only.
 */
package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.alert.table.RowViewHolder;
import app.dialogs.AppData;
import app.model.KeyValue;
import app.ui.AlertListFragment;
import app.ui.AlertSettingFragment;
import app.ui.TriggeredMessageFragment;
import app.ui2.AccountDialog;
import app.ui2.Direction;
import c.a.a.d3.select.SelectMode;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * The same literal serves as the extra key on launch intents and as both the action and the
     * extra key of the local broadcasts below.
     */
    private static final String NOTIFICATION = "com.afe-solutions.afealertpro.NOTIFICATION";
    /**
     * Holds the launched activities and the server for a single test; it is replaced in setUp and
     * stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The field is static, so it outlives one test in the same JVM; without this reset, a
        // broker picked in an earlier test could preselect the filter in a later one.
        TriggeredMessageFragment.selectedFilter = null; // as in a new process
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void triggeredAlertsListTheHitsNewestFirst() throws Exception {
        host.saveAlertElsewhere("5", 1, "50");
        // quote returns how many alerts the price triggers: 60.5 against the type 1 alert on 50,
        // shown as "Price >= 50", gives 1.
        assertEquals(1, host.server.quote("5", 60.5));
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1));
        // The regex pins the row layout: date, newline, time, the separator, the quoted code with
        // its name, newline, tab, condition. The row itself is the assert message, so a failure
        // shows the actual text.
        assertTrue(rows(main).get(0), rows(main).get(0).matches("\\d{4}-\\d\\d-\\d\\d\n\\d\\d:\\d\\d:\\d\\d \\| \"5\" \\(HSBC Holdings\\)\n\tPrice >= 50"));
        assertFalse(main.findViewById(R.id.container_btns).isShown()); // no broker: no Brokers/Alerts buttons
        // The alert is still on the server after it triggers, so a hit does not delete it.
        assertEquals("[5 N 1=50 sms= email=demo@example.com]", host.server.alerts("demo").toString());

        host.saveAlertElsewhere("900001", 4, "-2");
        // The first quote sets the base; 19000 after 20000 is (19000 - 20000) / 20000 = -5%, which
        // passes "Change % <= -2", so the second quote returns 1.
        host.server.quote("900001", 20000);
        assertEquals(1, host.server.quote("900001", 19000));
        // Pull-to-refresh reloads the list so the second hit appears.
        AppHost.pullToRefresh(main.findViewById(R.id.swiperefresh));
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 2));
        // The newer hit sorts first: row 0 is the index alert and row 1 the earlier price alert.
        assertTrue(rows(main).get(0), rows(main).get(0).endsWith(" | \"Hang Seng Index\" (Hang Seng Index)\n\tChange % <= -2"));
        assertTrue(rows(main).get(1).endsWith("Price >= 50"));

        // a row added through the list's adapter shows once the change is told
        ArrayAdapter adapter = (ArrayAdapter) messages(main).getAdapter();
        // Rows are KeyValue pairs of timestamp and text; the assert below shows the row view
        // splitting the key at its space into date and time lines.
        adapter.add(new KeyValue("2024-01-02 09:30:00", "added"));
        adapter.notifyDataSetChanged();
        // add appends, so the new row lands at index 2, after the two server rows.
        assertEquals("2024-01-02\n09:30:00 | added", rows(main).get(2));
    }

    @Test
    public void messagesStillLoadAfterTheDeviceMovesToAnotherNetwork() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        // idle waits for pending work, so the network changes below come after the first, empty
        // load.
        assertTrue(AppHost.idle());
        // Wi-Fi (network 1) to mobile data (network 2): the new one is reported before the old one is lost
        AppHost.network(1, true);
        AppHost.network(2, true);
        // Network 2 is up before network 1 drops, so the refresh below must load on network 2
        // without raising an error dialog.
        AppHost.network(1, false);
        host.saveAlertElsewhere("5", 1, "50");
        assertEquals(1, host.server.quote("5", 60));
        AppHost.pullToRefresh(main.findViewById(R.id.swiperefresh));
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1));
        assertTrue(((MainActivity) main).activeDialogs.isEmpty());
        // With no network left, the next refresh must fail and show the no-internet text in an
        // AccountDialog tracked by activeDialogs.
        AppHost.network(2, false);
        AppHost.pullToRefresh(main.findViewById(R.id.swiperefresh));
        assertTrue(AppHost.waitFor(() -> !((MainActivity) main).activeDialogs.isEmpty()));
        assertEquals(main.getString(R.string.error_no_internet), ((AccountDialog) ((MainActivity) main).activeDialogs.get(0)).messageView.getText().toString());
    }

    @Test
    public void triggeredAlertsEmptyThenInTheChosenLanguage() throws Exception {
        // Written before launch so the activity starts in that language; commit() stores it
        // synchronously.
        app().getSharedPreferences("CommonPrefs", 0).edit().putString("LanguagePref", "TraditionalChinese").commit();
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        assertTrue(AppHost.idle());
        assertEquals(0, messages(main).getCount());
        assertTrue(((MainActivity) main).activeDialogs.isEmpty()); // no hits is no error

        host.saveAlertElsewhere("700", 2, "300");
        assertEquals(1, host.server.quote("700", 290));
        AppHost.pullToRefresh(main.findViewById(R.id.swiperefresh));
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1));
        // The stock name and the condition label come out in the chosen language; only the quoted
        // code and the number stay as given.
        assertTrue(rows(main).get(0), rows(main).get(0).endsWith(" | \"700\" (\u9a30\u8a0a\u63a7\u80a1)\n\t\u50f9\u683c <= 300"));
    }

    @Test
    public void brokerMessagesFilteredByBroker() throws Exception {
        // Two broker accounts are registered before launch, so the page opens in Brokers mode with
        // the button bar shown.
        host.registerBrokerAccountElsewhere("B1", "10001");
        host.registerBrokerAccountElsewhere("B2", "20001");
        host.saveAlertElsewhere("5", 1, "50");
        host.server.quote("5", 51);
        // brokerMessage returns whether the server took the message for that broker account.
        assertTrue(host.server.brokerMessage("B1", "10001", "Your OTP is 111111"));
        assertTrue(host.server.brokerMessage("B2", "20001", "Your OTP is 222222"));
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        // Brokers mode lists only broker messages, newest first, so the price hit is not among the
        // two rows.
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 2));
        assertTrue(rows(main).get(0).endsWith(" | Your OTP is 222222"));
        assertTrue(rows(main).get(1).endsWith(" | Your OTP is 111111"));
        assertTrue(main.findViewById(R.id.container_btns).isShown()); // a registered broker: Brokers mode first
        TextView brokers = main.findViewById(R.id.btn_BrokersAlerts);
        assertEquals("Brokers\n(All)", brokers.getText().toString());
        assertTrue(brokers.isActivated());

        // Switching to triggered alerts swaps the list to the price hit and moves the activated
        // state to that button.
        main.findViewById(R.id.btn_TriggeredAlerts).performClick();
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1 && rows(main).get(0).endsWith("Price >= 50")));
        assertTrue(main.findViewById(R.id.btn_TriggeredAlerts).isActivated());

        brokers.performClick();
        // settle lets the dropdown finish showing before ShadowDialog is asked for the latest
        // dialog.
        AppHost.settle();
        Dialog dropdown = ShadowDialog.getLatestDialog();
        assertTrue(dropdown.isShowing());
        ListView choices = dropdown.findViewById(R.id.listView_selectL);
        assertEquals("[All, Sample Brokerage, Example Securities]", texts(choices, R.id.lbl_selectOption).toString());
        // Position 1 is the first broker after "All". Picking it filters the list to B2's message,
        // closes the dialog and puts that broker's name on the button.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1 && rows(main).get(0).endsWith(" | Your OTP is 222222")));
        assertFalse(dropdown.isShowing());
        assertEquals("Brokers\n(Sample Brokerage)", brokers.getText().toString());

        // B2 is removed on the server while its filter is selected. On refresh the filter falls
        // back to All and only B1's messages remain.
        host.removeBrokerAccountElsewhere("B2", "20001");
        assertTrue(host.server.brokerMessage("B1", "10001", "Your OTP is 333333"));
        AppHost.pullToRefresh(main.findViewById(R.id.swiperefresh));
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 2));
        assertTrue(rows(main).get(0).endsWith(" | Your OTP is 333333"));
        assertTrue(rows(main).get(1).endsWith(" | Your OTP is 111111"));
        assertEquals("Brokers\n(All)", brokers.getText().toString());
        assertEquals("[B1/10001]", host.server.brokerAccounts("demo").toString());
    }

    @Test
    public void brokerPickerOpensAboveItsButtonAndTakesEveryMode() throws Exception {
        host.registerBrokerAccountElsewhere("B1", "10001");
        assertTrue(host.server.brokerMessage("B1", "10001", "Your OTP is 111111"));
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        assertTrue(AppHost.idle());
        TriggeredMessageFragment page = AppHost.page(main, TriggeredMessageFragment.class);
        TextView brokers = main.findViewById(R.id.btn_BrokersAlerts);
        // at receives the button's screen x and y; only y is used to check where the dropdown
        // lands.
        int[] at = new int[2];
        brokers.getLocationOnScreen(at);
        // side is set before the click, as it decides where the dialog is placed when it opens.
        page.dropdownDialog.side = Direction.Up;
        brokers.performClick();
        AppHost.settle();
        WindowManager.LayoutParams placed = page.dropdownDialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, placed.gravity);
        // With BOTTOM gravity, y is measured up from the screen's bottom, so height minus y is the
        // dialog's bottom edge; a height of 800 with the button's top at 700 needs y = 100.
        assertEquals(at[1], AppData.getInstance().screenHeightPixels - placed.y); // it ends at the button's top
        page.dropdownDialog.dismiss();

        // no mode: an empty picker with blank rows; then single again
        page.contentView.setMode(SelectMode.None);
        assertEquals(0, page.contentView.getChildCount());
        // In this mode the left adapter still answers getView for position 0 but returns a view
        // that is not a TextView.
        assertFalse(page.contentView.leftAdapter.getView(0, null, page.contentView) instanceof TextView);
        page.contentView.setMode(SelectMode.Single);
        page.dropdownDialog.side = Direction.Down;
        brokers.performClick();
        AppHost.settle();
        // Back in Single mode, the picker holds only All and the one broker registered in this
        // test.
        assertEquals("[All, Example Securities]", texts(page.contentView.views.leftList, R.id.lbl_selectOption).toString());
    }

    @Test
    public void notificationTapOpensTheMessagesAfterLogOn() throws Exception {
        host.saveAlertElsewhere("700", 2, "300");
        assertEquals(1, host.server.quote("700", 290));
        // Launched with the extra while logged out: the messages page must open after log-on and
        // the agreement, not the alert settings.
        Activity main = host.launch(new Intent().putExtra(NOTIFICATION, true));
        // Credentials are typed and Login clicked step by step, so the agreement view that follows
        // can be awaited and accepted.
        AppHost.typeCredentials(main, "demo", "demo123");
        main.findViewById(R.id.btn_Login).performClick();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.view_Agreement).isShown()));
        // Accepting the agreement leads on to the messages page the notification asked for.
        main.findViewById(R.id.button).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, TriggeredMessageFragment.class) && rows(main).size() == 1));
        assertFalse(AppHost.onPage(main, AlertSettingFragment.class));
        assertTrue(rows(main).get(0).endsWith(" | \"700\" (Tencent)\n\tPrice <= 300"));
        assertFalse(main.getIntent().hasExtra(NOTIFICATION)); // consumed

        // the screen closed, the process alive with its session: another tap opens the messages at once
        main.finish();
        host.saveAlertElsewhere("5", 1, "50");
        assertEquals(1, host.server.quote("5", 60));
        Activity again = host.launch(new Intent().putExtra(NOTIFICATION, true));
        // Two rows: the earlier 700 hit and the new hit on 5, newest first.
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(again, TriggeredMessageFragment.class) && rows(again).size() == 2));
        assertFalse(again.findViewById(R.id.view_Login).isShown());
        assertTrue(rows(again).get(0).endsWith("Price >= 50"));
    }

    @Test
    public void notificationWhileTheAppRuns() throws Exception {
        host.saveAlertElsewhere("700", 2, "300");
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        AlertSettingFragment settings = AppHost.page(main, AlertSettingFragment.class);
        // The alert list loads asynchronously; waiting until the first row's switch is on fixes
        // the starting state.
        assertTrue(AppHost.waitFor(() -> firstAlert(settings) != null && firstAlert(settings).enableSwitch.isChecked()));

        // the alert triggers: the broadcast reloads the open alert settings, the alert now off
        assertEquals(1, host.server.quote("700", 290));
        // The broadcast carries the triggered code as its extra. With settings open it reloads
        // them, and the server now reports the alert switched off.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(NOTIFICATION).putExtra(NOTIFICATION, "700"));
        assertTrue(AppHost.waitFor(() -> firstAlert(settings) != null && !firstAlert(settings).enableSwitch.isChecked()));

        // the notification tapped while the app runs: the triggered messages show
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class).putExtra(NOTIFICATION, true));
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, TriggeredMessageFragment.class) && rows(main).size() == 1));
        assertTrue(rows(main).get(0).endsWith("Price <= 300"));

        // another hit: the broadcast reloads the open messages
        host.saveAlertElsewhere("5", 1, "50");
        assertEquals(1, host.server.quote("5", 60));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(NOTIFICATION).putExtra(NOTIFICATION, "5"));
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 2));
        assertTrue(rows(main).get(0).endsWith("Price >= 50"));
    }

    @Test
    public void messagesReconnectAfterTheNetworkIsBack() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        assertTrue(AppHost.idle());
        // This overload toggles connectivity as a whole, unlike the per-network form used in the
        // earlier test.
        AppHost.network(false);
        AppHost.pullToRefresh(main.findViewById(R.id.swiperefresh));
        assertTrue(AppHost.waitFor(() -> !((MainActivity) main).activeDialogs.isEmpty()));
        AccountDialog error = (AccountDialog) ((MainActivity) main).activeDialogs.get(0);
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.error_no_internet), error.messageView.getText().toString());
        // The error dialog's positive button reads Reconnect. Clicking it once the network is back
        // retries the load and closes the dialog.
        assertEquals(main.getString(R.string.button_text_reconnect), error.positiveButton.getText().toString());

        AppHost.network(true);
        host.saveAlertElsewhere("5", 1, "50");
        assertEquals(1, host.server.quote("5", 60));
        // The alert saved after the failure proves that the retry fetched fresh data.
        error.positiveButton.performClick();
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1));
        assertFalse(error.isShowing());
    }

    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void openMessages(Activity main) {
        AppHost.openDrawerItem(main, 1);
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, TriggeredMessageFragment.class)));
    }

    private static RowViewHolder firstAlert(AlertSettingFragment settings) {
        // Reaches the list in the first page of the settings pager. It returns null while the
        // adapter or list is not built yet, so waitFor keeps polling.
        ListView list = settings.adapter == null ? null : ((AlertListFragment) settings.adapter.fragments.get(0)).listView;
        // A row's tag holds its RowViewHolder, which gives access to the enable switch.
        return list == null || list.getChildCount() == 0 ? null : (RowViewHolder) list.getChildAt(0).getTag();
    }

    private static ListView messages(Activity main) {
        return main.findViewById(R.id.listView_hit_alert_history);
    }

    /** The message list's rows as "date | text". */
    private static List<String> rows(Activity main) {
        List<String> rows = new ArrayList<>();
        ListView list = messages(main);
        // The null checks let waitFor poll before the list view or its adapter exists, yielding an
        // empty list. getView with a null convertView inflates a fresh row each time, so rows out
        // of sight are read too.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Date and content are joined with " | ", which the endsWith checks in the tests rely
            // on.
            rows.add(((TextView) row.findViewById(R.id.item_date)).getText() + " | " + ((TextView) row.findViewById(R.id.item_content)).getText());
        }
        return rows;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Uses the same fresh-view reading as rows, for any list and label id; it is used on
            // both dropdown lists.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
