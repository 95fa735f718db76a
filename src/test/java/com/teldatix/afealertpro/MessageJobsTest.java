package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import app.alert.table.RowViewHolder;
import app.ui.AlertListFragment;
import app.ui.AlertSettingFragment;
import app.ui.TriggeredMessageFragment;
import app.ui2.AccountDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private static final String NOTIFICATION = "com.afe-solutions.afealertpro.NOTIFICATION";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        TriggeredMessageFragment.selectedFilter = null; // as in a new process
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void triggeredAlertsListTheHitsNewestFirst() throws Exception {
        host.server.alertSavedElsewhere("demo", "5", 1, "50");
        assertEquals(1, host.server.quote("5", 60.5));
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1));
        assertTrue(rows(main).get(0), rows(main).get(0).matches("\\d{4}-\\d\\d-\\d\\d\n\\d\\d:\\d\\d:\\d\\d \\| \"5\" \\(HSBC Holdings\\)\n\tPrice >= 50"));
        assertFalse(main.findViewById(R.id.container_btns).isShown()); // no broker: no Brokers/Alerts buttons
        assertEquals("[5 N 1=50 sms= email=demo@example.com]", host.server.alerts("demo").toString());

        host.server.alertSavedElsewhere("demo", "900001", 4, "-2");
        host.server.quote("900001", 20000);
        assertEquals(1, host.server.quote("900001", 19000));
        pull(main);
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 2));
        assertTrue(rows(main).get(0), rows(main).get(0).endsWith(" | \"Hang Seng Index\" (Hang Seng Index)\n\tChange % <= -2"));
        assertTrue(rows(main).get(1).endsWith("Price >= 50"));
    }

    @Test
    public void triggeredAlertsEmptyThenInTheChosenLanguage() throws Exception {
        app().getSharedPreferences("CommonPrefs", 0).edit().putString("LanguagePref", "TraditionalChinese").commit();
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        idle();
        assertEquals(0, messages(main).getCount());
        assertTrue(((MainActivity) main).activeDialogs.isEmpty()); // no hits is no error

        host.server.alertSavedElsewhere("demo", "700", 2, "300");
        assertEquals(1, host.server.quote("700", 290));
        pull(main);
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1));
        assertTrue(rows(main).get(0), rows(main).get(0).endsWith(" | \"700\" (\u9a30\u8a0a\u63a7\u80a1)\n\t\u50f9\u683c <= 300"));
    }

    @Test
    public void brokerMessagesFilteredByBroker() throws Exception {
        host.server.registeredElsewhere("demo", "B1", "10001");
        host.server.registeredElsewhere("demo", "B2", "20001");
        host.server.alertSavedElsewhere("demo", "5", 1, "50");
        host.server.quote("5", 51);
        assertTrue(host.server.brokerMessage("B1", "10001", "Your OTP is 111111"));
        assertTrue(host.server.brokerMessage("B2", "20001", "Your OTP is 222222"));
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        openMessages(main);
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 2));
        assertTrue(rows(main).get(0).endsWith(" | Your OTP is 222222"));
        assertTrue(rows(main).get(1).endsWith(" | Your OTP is 111111"));
        assertTrue(main.findViewById(R.id.container_btns).isShown()); // a registered broker: Brokers mode first
        TextView brokers = main.findViewById(R.id.btn_BrokersAlerts);
        assertEquals("Brokers\n(All)", brokers.getText().toString());
        assertTrue(brokers.isActivated());

        main.findViewById(R.id.btn_TriggeredAlerts).performClick();
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1 && rows(main).get(0).endsWith("Price >= 50")));
        assertTrue(main.findViewById(R.id.btn_TriggeredAlerts).isActivated());

        brokers.performClick();
        AppHost.settle();
        Dialog dropdown = ShadowDialog.getLatestDialog();
        assertTrue(dropdown.isShowing());
        ListView choices = dropdown.findViewById(R.id.listView_selectL);
        assertEquals("[All, Sample Brokerage, Example Securities]", texts(choices, R.id.lbl_selectOption).toString());
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1 && rows(main).get(0).endsWith(" | Your OTP is 222222")));
        assertFalse(dropdown.isShowing());
        assertEquals("Brokers\n(Sample Brokerage)", brokers.getText().toString());

        host.server.removedElsewhere("B2", "20001");
        assertTrue(host.server.brokerMessage("B1", "10001", "Your OTP is 333333"));
        pull(main);
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 2));
        assertTrue(rows(main).get(0).endsWith(" | Your OTP is 333333"));
        assertTrue(rows(main).get(1).endsWith(" | Your OTP is 111111"));
        assertEquals("Brokers\n(All)", brokers.getText().toString());
        assertEquals("[B1/10001]", host.server.brokerAccounts("demo").toString());
    }

    @Test
    public void notificationTapOpensTheMessagesAfterLogOn() throws Exception {
        host.server.alertSavedElsewhere("demo", "700", 2, "300");
        assertEquals(1, host.server.quote("700", 290));
        Activity main = host.launch(new Intent().putExtra(NOTIFICATION, true));
        ((com.teldatix.afealertpro.customview.CustEditText) main.findViewById(R.id.txt_LoginID)).setText("demo");
        ((com.teldatix.afealertpro.customview.CustEditText) main.findViewById(R.id.txt_Password)).setText("demo123");
        main.findViewById(R.id.btn_Login).performClick();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.view_Agreement).isShown()));
        main.findViewById(R.id.button).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, TriggeredMessageFragment.class) && rows(main).size() == 1));
        assertFalse(AppHost.onPage(main, AlertSettingFragment.class));
        assertTrue(rows(main).get(0).endsWith(" | \"700\" (Tencent)\n\tPrice <= 300"));
        assertFalse(main.getIntent().hasExtra(NOTIFICATION)); // consumed

        // the screen closed, the process alive with its session: another tap opens the messages at once
        main.finish();
        host.server.alertSavedElsewhere("demo", "5", 1, "50");
        assertEquals(1, host.server.quote("5", 60));
        Activity again = host.launch(new Intent().putExtra(NOTIFICATION, true));
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(again, TriggeredMessageFragment.class) && rows(again).size() == 2));
        assertFalse(again.findViewById(R.id.view_Login).isShown());
        assertTrue(rows(again).get(0).endsWith("Price >= 50"));
    }

    @Test
    public void notificationWhileTheAppRuns() throws Exception {
        host.server.alertSavedElsewhere("demo", "700", 2, "300");
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        AlertSettingFragment settings = (AlertSettingFragment) page(main, AlertSettingFragment.class);
        assertTrue(AppHost.waitFor(() -> firstAlert(settings) != null && firstAlert(settings).enableSwitch.isChecked()));

        // the alert triggers: the broadcast reloads the open alert settings, the alert now off
        assertEquals(1, host.server.quote("700", 290));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(NOTIFICATION).putExtra(NOTIFICATION, "700"));
        assertTrue(AppHost.waitFor(() -> firstAlert(settings) != null && !firstAlert(settings).enableSwitch.isChecked()));

        // the notification tapped while the app runs: the triggered messages show
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class).putExtra(NOTIFICATION, true));
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, TriggeredMessageFragment.class) && rows(main).size() == 1));
        assertTrue(rows(main).get(0).endsWith("Price <= 300"));

        // another hit: the broadcast reloads the open messages
        host.server.alertSavedElsewhere("demo", "5", 1, "50");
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
        idle();
        ConnectivityManager.NetworkCallback network = shadowOf(app().getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
        network.onLost(ShadowNetwork.newInstance(1));
        pull(main);
        assertTrue(AppHost.waitFor(() -> !((MainActivity) main).activeDialogs.isEmpty()));
        AccountDialog error = (AccountDialog) ((MainActivity) main).activeDialogs.get(0);
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.error_no_internet), error.messageView.getText().toString());
        assertEquals(main.getString(R.string.button_text_reconnect), error.positiveButton.getText().toString());

        network.onAvailable(ShadowNetwork.newInstance(1));
        host.server.alertSavedElsewhere("demo", "5", 1, "50");
        assertEquals(1, host.server.quote("5", 60));
        error.positiveButton.performClick();
        assertTrue(AppHost.waitFor(() -> rows(main).size() == 1));
        assertFalse(error.isShowing());
    }

    /** Until the app's requests have finished and the main looper has nothing left to do. */
    private static void idle() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        assertTrue(AppHost.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(android.os.Looper.getMainLooper()).isIdle()));
    }

    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void openMessages(Activity main) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, TriggeredMessageFragment.class)));
    }

    private static androidx.fragment.app.Fragment page(Activity main, Class<?> type) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static RowViewHolder firstAlert(AlertSettingFragment settings) {
        ListView list = settings.adapter == null ? null : ((AlertListFragment) settings.adapter.fragments.get(0)).listView;
        return list == null || list.getChildCount() == 0 ? null : (RowViewHolder) list.getChildAt(0).getTag();
    }

    private static ListView messages(Activity main) {
        return main.findViewById(R.id.listView_hit_alert_history);
    }

    /** The message list's rows as "date | text". */
    private static List<String> rows(Activity main) {
        List<String> rows = new ArrayList<>();
        ListView list = messages(main);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.item_date)).getText() + " | " + ((TextView) row.findViewById(R.id.item_content)).getText());
        }
        return rows;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A finger pulls the list down through the page's SwipeRefreshLayout and lets go. */
    private static void pull(Activity main) {
        View swipe = main.findViewById(R.id.swiperefresh);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // the layout tells its listener when the spinner's animation ends, which needs a drawn screen
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
