/*
 * Test host for the app: each test builds one AppHost. Its constructor resets the app's static
 * state and starts the AlertServer on a free port, and the alert.server system property tells the
 * app that address. launch() then runs the manifest's launcher activity and its successor, and
 * stop() must be called at the end. The static helpers pump Robolectric's main looper, synthesize
 * gestures and read screen texts. The instance helpers post HTTP forms to the same server, as
 * another device of the demo user would, so a test can change server state behind the app's back.
 */
package com.teldatix.afealertpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import app.ui2.AccountDialog;

import standin.AlertServer;

/**
 * The host's part: starts the stand-in alert server on 127.0.0.1, points the app's hosts at it
 * (the one setting, system property alert.server), and starts the app as the launcher would.
 */
public final class AppHost {
    public final AlertServer server;

    public AppHost() throws Exception {
        freshProcess();
        // Port 0 lets the system pick a free port; url() gives the address it was bound to.
        server = new AlertServer().start(0);
        System.setProperty("alert.server", server.url());
    }

    public void stop() {
        idle(); // lets this test's requests finish, so none of them reaches the next test
        server.stop();
        // Cleared so that the address does not leak into a test that builds no host.
        System.clearProperty("alert.server");
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next in one JVM; a test starts the app
     * as a new process would: the statics as the app's classes initialise them (the Application's
     * onCreate has already run for this test, so its display metrics are kept).
     */
    private static void freshProcess() {
        // The display metrics are read before the instance is dropped: getInstance builds a new
        // one, which would lack them.
        android.util.DisplayMetrics metrics = app.dialogs.AppData.getInstance().displayMetrics;
        int maxHeight = app.dialogs.AppData.getInstance().screenHeightPixels;
        // Setting the instance to null makes the next getInstance call create fresh state.
        app.dialogs.AppData.instance = null;
        app.dialogs.AppData.getInstance().displayMetrics = metrics;
        app.dialogs.AppData.getInstance().screenHeightPixels = maxHeight;
        app.dialogs.SessionManager.instance = null;
        AppDelegate.currentActivity = null;
        AppDelegate.networkAvailable = false;
        AppDelegate.debugMode = false;
        AppDelegate.firstRun = false;
        MainActivity.startScreen = app.ui.AppState.Login;
        MainActivity.hitAlertRequest = null;
        app.ui.TriggeredMessageFragment.viewMode = app.ui.AlertCategory.None;
        app.ui2.AccountDialog.lastErrorText = null;
        app.alert.table.AlertListAdapter.pendingDialog = null;
        app.dialogs.AppUtils.selectedIndex = -1;
        app.dialogs.AppUtils.debugEnabled = true;
        // the library's one LocalBroadcastManager too: the receivers of earlier tests' pages die with their process
        try {
            // The library keeps its instance in a private static field; nulling it makes the next
            // getInstance build a new manager with no receivers.
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manifest's launcher activity, through its splash, to the activity it starts. */
    public Activity launch(Intent extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent resolves to the activity that the manifest marks as the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume.
        Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
        Intent next = null;
        // Polls up to 100 times, 100 ms of looper time each, so up to 10 simulated seconds, until
        // the splash starts its next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (extras != null) {
            // Extras are merged into the intent the splash built, before the second activity is
            // created from it.
            next.putExtras(extras);
        }
        Class<? extends Activity> second = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(second, next).setup().get();
        settle();
        return main;
    }

    /** Runs the main looper until the condition holds (background requests run on real threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        // Up to 300 polls with 20 ms real sleeps, about 6 seconds. Each poll first runs the main
        // looper's due tasks, so replies posted from background threads get handled.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure; callers assert the result.
                return false;
            }
        }
        return false;
    }

    /** Types the id and password into the login screen's fields. */
    public static void typeCredentials(Activity main, String id, String password) {
        ((com.teldatix.afealertpro.customview.CustEditText) main.findViewById(R.id.txt_LoginID)).setText(id);
        ((com.teldatix.afealertpro.customview.CustEditText) main.findViewById(R.id.txt_Password)).setText(password);
    }

    /** Types the id and password into the login screen, taps log on, and waits for the alert settings page. */
    public static void logOn(Activity main, String id, String password) {
        typeCredentials(main, id, password);
        main.findViewById(R.id.btn_Login).performClick();
        // The first log-on may show an agreement screen instead of the page, so both outcomes are
        // waited for.
        waitFor(() -> onPage(main, app.ui.AlertSettingFragment.class) || main.findViewById(R.id.view_Agreement).isShown());
        if (main.findViewById(R.id.view_Agreement).isShown()) {
            // This button accepts the agreement.
            main.findViewById(R.id.button).performClick();
        }
        // The error lists the visible texts, to show which screen the app stopped on.
        if (!waitFor(() -> onPage(main, app.ui.AlertSettingFragment.class))) {
            throw new AssertionError("no alert settings page after log-on; screen shows " + visibleTexts(main));
        }
    }

    /** Whether the field shows the app's red "required" hint. */
    public static boolean required(com.teldatix.afealertpro.customview.CustEditText field) {
        // Both the hint's text and its colour must match: the required-field string and opaque
        // red.
        return field.getContext().getString(R.string.LBL_REQUIRED).equals(String.valueOf(field.views.editText.getHint()))
                && field.views.editText.getCurrentHintTextColor() == 0xFFFF0000;
    }

    /** The topmost of the app's open dialogs; null if none. */
    public static AccountDialog topDialog() {
        // The activity's activeDialogs list has the newest dialog last.
        List<?> open = AppDelegate.currentActivity == null ? List.of() : AppDelegate.currentActivity.activeDialogs;
        return open.isEmpty() ? null : (AccountDialog) open.get(open.size() - 1);
    }

    /** Waits for the app's message dialog on top, reads its message, taps its OK (which closes it) and returns the message. */
    public static String messageAndOk() {
        // Account-creation and OTP modes are excluded, because those dialogs are forms rather than
        // messages.
        if (!waitFor(() -> topDialog() != null && topDialog().isShowing() && !topDialog().createAccountMode && !topDialog().otpMode)) {
            throw new AssertionError("no message; screen shows " + visibleTexts(AppDelegate.currentActivity));
        }
        AccountDialog message = topDialog();
        String text = message.messageView.getText().toString();
        message.positiveButton.performClick();
        settle();
        // A message that stays after OK is a failure, since the caller expects it closed.
        if (message.isShowing()) {
            throw new AssertionError("the message stays after OK: " + text);
        }
        return text;
    }

    /** A finger pulls a list down through its SwipeRefreshLayout and lets go; the layout's listener hears of it as its spinner's end would tell it. */
    public static void pullToRefresh(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger drags from y 10 to y 610, 60 px per move, far enough for the layout to start
        // refreshing.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 610, 0));
        if (!((SwipeRefreshLayout) layout).isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        // the spinner's animation end needs a drawn screen
        try {
            // The listener lives in a private field, so it is called directly.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger sliding a row to the left, through the row's own gesture handling. */
    public static void swipeRowLeft(View row) {
        // A quarter of the height keeps the touch on the row's upper part.
        float y = row.getHeight() / 4f;
        long t = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() * 0.8f, y, 0));
        for (int step = 1; step <= 10; step++) {
            // The finger moves from 80% to 30% of the width, in 5% steps 20 ms apart.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, row.getWidth() * (0.8f - step * 0.05f), y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, row.getWidth() * 0.3f, y, 0));
        settle();
    }

    /** The network comes and goes as the system reports it to the app's network callbacks. */
    public static void network(boolean up) {
        network(1, up);
    }

    /** The system tells the app's network callbacks that network id came up or went. */
    public static void network(int id, boolean up) {
        // Every callback that the app registered with the shadowed ConnectivityManager hears the
        // change.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (up) {
                // ShadowNetwork.newInstance gives a Network with this id, so two ids can be up at
                // once.
                callback.onAvailable(ShadowNetwork.newInstance(id));
            } else {
                callback.onLost(ShadowNetwork.newInstance(id));
            }
        }
    }

    /** Taps an item of the drawer's list (0 alert settings, 1 messages, 2 my brokers, 3 tokens, 4 user setup). */
    public static void openDrawerItem(Activity main, int position) {
        android.widget.ListView drawer = main.findViewById(R.id.left_drawer);
        // The item view comes from the drawer's adapter, and performItemClick runs the drawer's
        // click listener as a real tap would.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** The fragment of this type standing in the activity; null if none. */
    public static <T> T page(Activity main, Class<T> page) {
        // Returns the first fragment of the type, visible or not; onPage also requires visibility.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        return null;
    }

    // ---- the world outside the app: another device of the user, through the stand-in's own HTTP API

    /** Posts one request to the stand-in's API as the app sends it (form field xml, members); the reply. */
    public String post(String page, String members) {
        // The members are wrapped in a request element and sent URL-encoded as the form field xml.
        return postForm("/asdbhandler/" + page + ".aspx", "xml=" + URLEncoder.encode("<request>" + members + "</request>", StandardCharsets.UTF_8));
    }

    /** The user changes a password on the portal's reset-password page (login id, the mobile number on record, the new password). */
    public void resetPasswordOnPortal(String login, String sms, String password) {
        // The form fields are sent as given, without URL encoding.
        String page = postForm("/asweb/UserResetPassword.aspx", "login_id=" + login + "&sms=" + sms + "&password=" + password);
        // Success is recognised only by this sentence appearing in the returned page.
        if (!page.contains("Your password has been changed.")) {
            throw new AssertionError("the portal refused: " + page);
        }
    }

    private String postForm(String path, String form) {
        try {
            // setDoOutput makes the request a POST.
            HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for HTTP error statuses, so those surface as an
            // UncheckedIOException.
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One member of a request, as the app writes it. */
    public static String member(String key, String value) {
        return "<member key=\"" + key + "\">" + value + "</member>";
    }

    /** The first value of a member in a reply; null if none. */
    public static String replyValue(String reply, String key) {
        // Captures the text between the member's key and the next '<'; only the first match
        // counts.
        Matcher value = Pattern.compile("key=\"" + key + "\">([^<]*)<").matcher(reply);
        return value.find() ? value.group(1) : null;
    }

    /** Another device logs on to demo; its session id. */
    public String logOnElsewhere() {
        // Every call logs on again, so each device call runs in its own new session.
        return replyValue(post("UserLogon", member("login_id", "demo") + member("password", "demo123")), "session_id");
    }

    /** Another device logs on to demo and makes one call in its session; the reply. */
    public String elsewhere(String page, String members) {
        String reply = post(page, member("session_id", logOnElsewhere()) + members);
        // Only a msg_code of the form 2000x or 4000x counts as accepted; any other code fails the
        // test with the whole reply.
        if (!replyValue(reply, "msg_code").matches("[24]000[0-9]")) {
            throw new AssertionError(page + " refused: " + reply);
        }
        return reply;
    }

    /** Demo saves an alert on another device: active, notifying the account's email, one criterion on a page. Its id. */
    public String saveAlertElsewhere(String page, int criterionId, String value) {
        // A single item holds the criterion and its input; the returned user_alert_id is what
        // UserDeleteAlert takes later.
        return replyValue(elsewhere("UserCreateAlert", member("page", page) + member("activated", "Y") + member("email", "demo@example.com")
                + member("sms", "") + "<item>" + member("criterion_id", String.valueOf(criterionId)) + member("input", value) + "</item>"), "user_alert_id");
    }

    /** Demo registers a trading account on another device, with the OTP the broker's SMS carries. */
    public void registerBrokerAccountElsewhere(String tradeBrokerId, String tradeAccountId) {
        String added = elsewhere("Broker_Info_Add", member("trade_broker_id", tradeBrokerId) + member("trade_account_id", tradeAccountId));
        // The OTP is the one the server recorded for this trading account, and it is entered
        // against the user_binfo_id from the add reply.
        elsewhere("Broker_OTP_Input", member("user_binfo_id", replyValue(added, "user_binfo_id")) + member("otp", server.lastOtp(tradeAccountId)));
    }

    /** Demo removes a registered trading account on another device. */
    public void removeBrokerAccountElsewhere(String tradeBrokerId, String tradeAccountId) {
        // In the account list, the user_binfo_id is taken from the member that follows the
        // matching broker and account members.
        Matcher item = Pattern.compile(member("trade_broker_id", tradeBrokerId) + member("trade_account_id", tradeAccountId)
                + "<member key=\"user_binfo_id\">([^<]*)<").matcher(elsewhere("Broker_Info_Get", ""));
        if (!item.find()) {
            throw new AssertionError("no trading account " + tradeBrokerId + "/" + tradeAccountId);
        }
        elsewhere("Broker_Info_Remove", member("user_binfo_id", item.group(1)));
    }

    /** Whether a visible fragment of this type stands in the activity. */
    public static boolean onPage(Activity main, Class<?> page) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until the app's requests have finished and the main looper has nothing left to do, three polls in a row:
     * a task handed to a pool thread is not counted as active until that thread has taken it up.
     */
    public static boolean idle() {
        // AsyncTask's shared pool is the executor checked here.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        // quiet counts consecutive polls with no active task, an empty queue and an idle looper;
        // any busy poll resets it to 0, and three in a row end the wait.
        return waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) >= 3);
    }

    /** Lets queued work and short delays run. */
    public static void settle() {
        // Advances the looper's clock by 500 ms, so tasks delayed up to that long run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in a view (a dialog's window, say), in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Unlike AlertJobsTest's texts, an empty field contributes its hint.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
