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
        server = new AlertServer().start(0);
        System.setProperty("alert.server", server.url());
    }

    public void stop() {
        server.stop();
        System.clearProperty("alert.server");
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
