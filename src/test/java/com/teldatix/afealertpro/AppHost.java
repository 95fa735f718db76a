package com.teldatix.afealertpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AlertServer;

/**
 * The host's part: starts the stand-in alert server on 127.0.0.1, points the app's hosts at it
 * (the one setting, system property alert.server), and starts the app as the launcher would.
 */
public final class AppHost {
    public final AlertServer server;

    public AppHost() throws Exception {
        freshProcess();
        server = new AlertServer().start(0);
        System.setProperty("alert.server", server.url());
    }

    public void stop() {
        // Lets this test's requests finish, so none of them reaches the next test.
        waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        server.stop();
        System.clearProperty("alert.server");
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next in one JVM; a test starts the app
     * as a new process would: the statics as the app's classes initialise them (the Application's
     * onCreate has already run for this test, so its display metrics are kept).
     */
    private static void freshProcess() {
        android.util.DisplayMetrics metrics = app.dialogs.AppData.getInstance().displayMetrics;
        int maxHeight = app.dialogs.AppData.getInstance().lastErrorCode;
        app.dialogs.AppData.instance = null;
        app.dialogs.AppData.getInstance().displayMetrics = metrics;
        app.dialogs.AppData.getInstance().lastErrorCode = maxHeight;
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
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (extras != null) {
            next.putExtras(extras);
        }
        Class<? extends Activity> second = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(second, next).setup().get();
        settle();
        return main;
    }

    /** Runs the main looper until the condition holds (background requests run on real threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Types the id and password into the login screen, taps log on, and waits for the alert settings page. */
    public static void logOn(Activity main, String id, String password) {
        ((com.teldatix.afealertpro.customview.CustEditText) main.findViewById(R.id.txt_LoginID)).setText(id);
        ((com.teldatix.afealertpro.customview.CustEditText) main.findViewById(R.id.txt_Password)).setText(password);
        main.findViewById(R.id.btn_Login).performClick();
        waitFor(() -> onPage(main, app.ui.AlertSettingFragment.class) || main.findViewById(R.id.view_Agreement).isShown());
        if (main.findViewById(R.id.view_Agreement).isShown()) {
            main.findViewById(R.id.button).performClick();
        }
        if (!waitFor(() -> onPage(main, app.ui.AlertSettingFragment.class))) {
            throw new AssertionError("no alert settings page after log-on; screen shows " + visibleTexts(main));
        }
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

    /** Lets queued work and short delays run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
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
