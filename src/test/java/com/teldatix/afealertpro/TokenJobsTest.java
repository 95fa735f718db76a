/*
 * Robolectric tests that drive MainActivity's token list and registration form through their views
 * and the public fields of tokenListFragment and its tokenRegFragment. They check the outcome on
 * screen, on the clipboard and in the "TokenlistPref" string set of the "CommonPrefs" preferences.
 * Every test first swaps in a new AppData singleton and then builds a fresh AppHost, which
 * tearDown stops. Expected rows are rebuilt on their own: key() seals broker, login and secret the
 * way a key arrives, and code() recomputes the code a row should show. Scans, dialogs and swipes
 * go through Robolectric's ShadowActivity, ShadowDialog and raw MotionEvents.
 */
package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.ui.TokenRegFragment;

import com.teldatix.afealertpro.customview.CaptureActivityPortrait;

/** Issue 9, soft tokens: the token list (J19), registering a token (J20), deleting one (J21). */
@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {
    /** The brokers' English names in the offline broker list (res/raw/brokerlist and the stand-in's). */
    private static final Map<String, String> BROKERS = Map.of("B1", "Example Securities", "B2", "Sample Brokerage");
    /**
     * A new host for every test, built in setUp only after AppData has been replaced.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // This must run before the host is built, so AppData fields set by an earlier test in this
        // JVM do not reach this test's launch.
        newProcess();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** J19: with a token saved the list opens by itself; a row shows broker, login, code and seconds left; copy; Back. */
    @Test
    public void tokenListShowsTheCodeOfASavedTokenAndCopiesIt() throws Exception {
        // The token is seeded before launch, and commit() writes synchronously, so the set is
        // already stored when MainActivity starts and decides whether to open the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit()
                .putStringSet("TokenlistPref", Set.of(key("B1", "demo", "K1"))).commit();
        MainActivity main = (MainActivity) host.launch(null);
        View list = main.findViewById(R.id.view_Tokenlist);
        assertTrue(list.isShown());
        assertRows(main, "B1", "demo", "K1");
        // With a single saved token, the first child is the only row.
        View row = main.tokenListFragment.recyclerView.getChildAt(0);
        // A label such as "37 s left".
        assertTrue(text(row, R.id.lblRemain).matches("\\d+ s left"));
        String shown = text(row, R.id.lblRemain);
        // The label is captured once, and waitFor succeeds only when the row's label differs from
        // it, which shows that the countdown keeps ticking on screen.
        assertTrue(AppHost.waitFor(() -> !shown.equals(text(row, R.id.lblRemain))));
        // The check is repeated after the tick: assertRows recomputes the expected code on each
        // poll, so the row must still show this minute's code.
        assertRows(main, "B1", "demo", "K1");
        row.findViewById(R.id.btnClip).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the code without the space that code() puts in the middle, so "123
        // 456" on screen must be copied as "123456".
        assertEquals(text(row, R.id.lblToken).replace(" ", ""), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.LBL_TOKEN_CLIP), ShadowToast.getTextOfLatestToast());
        // Back hides the list, and the login screen's token button must bring it back.
        main.tokenListFragment.backButton.performClick();
        AppHost.settle();
        assertFalse(list.isShown());
        main.findViewById(R.id.btn_Tokenlist).performClick();
        AppHost.settle();
        assertTrue(list.isShown());
    }

    /** J20: + opens the form; a typed key, then a scanned one, fill broker and login; save lists and stores them. */
    @Test
    public void registeringATokenTypedOrScannedAddsAndStoresIt() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        // With nothing stored, the list stays closed at launch, unlike J19.
        assertFalse(main.findViewById(R.id.view_Tokenlist).isShown());
        TokenRegFragment form = openForm(main);
        // Only text is set and no button is tapped; the asserts below expect login and broker name
        // to be filled from the key alone.
        form.keyEdit.setText(key("B1", "demo", "K1"));
        assertEquals("demo", form.loginEdit.getText().toString());
        assertEquals("Example Securities", form.nameLabel.getText().toString());
        form.addButton.performClick();
        AppHost.settle();
        assertFalse(form.getView().isShown());
        assertRows(main, "B1", "demo", "K1");
        form = openForm(main);
        // The scanned URL carries the sealed key in its d query parameter.
        scan(main, form, Activity.RESULT_OK, "https://token.example/add?d=" + key("B2", "demo2", "K2"));
        assertEquals("demo2", form.loginEdit.getText().toString());
        form.addButton.performClick();
        AppHost.settle();
        assertRows(main, "B1", "demo", "K1", "B2", "demo2", "K2");
        // The second token is added next to the first rather than replacing it, because the broker
        // and login differ.
        assertEquals(2, storedTokens(main).size());
        // The joined stored set must not contain "demo" anywhere. This also rules out "demo2", so
        // neither login is stored in readable form.
        assertFalse(storedTokens(main).toString().contains("demo"));
        // This simulates a restart: AppData is reset, but the preferences written above stay. The
        // list must therefore open by itself and show both tokens.
        newProcess();
        main = (MainActivity) host.launch(null);
        assertTrue(main.findViewById(R.id.view_Tokenlist).isShown());
        assertRows(main, "B1", "demo", "K1", "B2", "demo2", "K2");
    }

    /** J20 checks: an undecodable key, a scanned code without d (a cancelled scan says nothing), Back, a token that exists. */
    @Test
    public void registrationRejectsBadKeysAndAsksBeforeReplacing() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        TokenRegFragment form = openForm(main);
        form.keyEdit.setText("not a key");
        form.addButton.performClick();
        // OK on the invalid-key message must also empty the key field, as the next assert expects.
        answer(main, R.string.MSG_INVALID_KEY, R.id.btn_Positive);
        assertEquals("", form.keyEdit.getText().toString());
        // A code with a query but no d parameter gets the same invalid-key message as a typed bad
        // key.
        scan(main, form, Activity.RESULT_OK, "https://token.example/add?x=1");
        answer(main, R.string.MSG_INVALID_KEY, R.id.btn_Positive);
        // Keep the latest dialog, so the cancelled scan can be shown to open no new one.
        Dialog last = ShadowDialog.getLatestDialog();
        // With a null content, no SCAN_RESULT extra is added, as with a scan the user backed out
        // of.
        scan(main, form, Activity.RESULT_CANCELED, null);
        assertSame(last, ShadowDialog.getLatestDialog());
        form.backButton.performClick();
        AppHost.settle();
        assertFalse(form.getView().isShown());
        // No tokens are given, so the list must have no rows at all.
        assertRows(main);
        form = openForm(main);
        form.keyEdit.setText(key("B1", "demo", "K1"));
        form.addButton.performClick();
        AppHost.settle();
        form = openForm(main);
        // The same broker and login with a new secret counts as an existing token and brings the
        // replace prompt.
        form.keyEdit.setText(key("B1", "demo", "K2"));
        form.addButton.performClick();
        answer(main, R.string.ERROR_TOKEN_EXIST, R.id.btn_Negative);
        // Declining keeps the old K1 code.
        assertRows(main, "B1", "demo", "K1");
        // The form is still open after declining, so the same form instance is used again without
        // openForm.
        form.keyEdit.setText(key("B1", "demo", "K2"));
        form.addButton.performClick();
        answer(main, R.string.ERROR_TOKEN_EXIST, R.id.btn_Positive);
        assertRows(main, "B1", "demo", "K2");
        // Replacing swaps the stored entry rather than adding a second one.
        assertEquals(1, storedTokens(main).size());
    }

    /** J21: a left swipe asks first; Cancel keeps the token, Delete removes it from the list and the store. */
    @Test
    public void aLeftSwipeDeletesATokenAfterConfirming() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        // A snapshot of the "TimerEvent_Second" threads before any token exists. A set that no
        // longer contains all live timers means that a new timer thread has started since.
        Set<Thread> timers = timers();
        TokenRegFragment form = openForm(main);
        form.keyEdit.setText(key("B1", "demo", "K1"));
        form.addButton.performClick();
        AppHost.settle();
        assertFalse(timers.containsAll(timers())); // the row's countdown
        // The first swipe is cancelled, and the row must survive it.
        swipeLeft(main);
        answer(main, R.string.button_text_cancel, R.id.btn_Negative);
        assertRows(main, "B1", "demo", "K1");
        swipeLeft(main);
        answer(main, R.string.button_text_delete, R.id.btn_Positive);
        assertRows(main);
        assertEquals(0, storedTokens(main).size());
        assertTrue(AppHost.waitFor(() -> timers.containsAll(timers()))); // the deleted row's countdown has stopped
    }

    /** The token list from the login screen's token button, then its + button. */
    private static TokenRegFragment openForm(MainActivity main) {
        // The token button is pressed only when the list is hidden, as on a first call. After a
        // save the list is already up, and only + is needed.
        if (!main.findViewById(R.id.view_Tokenlist).isShown()) {
            main.findViewById(R.id.btn_Tokenlist).performClick();
        }
        main.tokenListFragment.addButton.performClick();
        AppHost.settle();
        TokenRegFragment form = main.tokenListFragment.tokenRegFragment;
        assertTrue(form.getView().isShown());
        return form;
    }

    /** Taps the QR button; the scanner (a camera device) hands back its result as the system would. */
    private static void scan(MainActivity main, TokenRegFragment form, int resultCode, String contents) {
        form.qrCodeButton.performClick();
        // The QR button must have started CaptureActivityPortrait for a result. Taking that start
        // from the shadow also means a later scan() sees only its own start.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivityPortrait.class.getName(), started.intent.getComponent().getClassName());
        Intent result = new Intent();
        if (contents != null) {
            result.putExtra("SCAN_RESULT", contents);
        }
        // receiveResult matches the started intent to its request code and hands the result to the
        // activity, as the system would after the scanner closes.
        shadowOf(main).receiveResult(started.intent, resultCode, result);
        AppHost.settle();
    }

    /** The open dialog showing this string, answered with one of its buttons. */
    private static void answer(MainActivity main, int text, int button) {
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog on top must show the expected string. This makes the test fail when a
        // different dialog is open, not only when none is.
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(main.getString(text)));
        dialog.findViewById(button).performClick();
        AppHost.settle();
    }

    /** A finger drawn fast from right to left over the first row. */
    private static void swipeLeft(MainActivity main) {
        RecyclerView list = main.tokenListFragment.recyclerView;
        View row = list.getChildAt(0);
        // The vertical middle of the first row, so every event stays inside it.
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts at nine tenths of the list width. With a width of 1000 it starts at x =
        // 900.
        float x = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // The main looper's clock moves 10 ms before each move, so the events carry rising
            // times and the gesture lasts about 100 ms in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each step moves x/12 left. For x = 900 that is 75 per step, and after ten steps the
            // finger is at 900 - 750 = 150.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - step * x / 12, y, 0));
        }
        // The finger lifts at x/6, which is exactly where the tenth move ended (150 for x = 900).
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x / 6, y, 0));
        AppHost.settle();
    }

    /**
     * The token list shows exactly these tokens (broker id, login, key, ...), in any order (the store is a set):
     * broker name, "ID: login" and the code of the current minute.
     */
    private static void assertRows(MainActivity main, String... tokens) {
        RecyclerView list = main.tokenListFragment.recyclerView;
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // waitFor's own result is ignored. Its last poll leaves both lists filled, so the
        // assertEquals below reports the exact difference when rows never match.
        AppHost.waitFor(() -> {
            expected.clear();
            shown.clear();
            // Tokens come in groups of three: broker id, login and secret.
            for (int i = 0; i < tokens.length; i += 3) {
                // For example "Example Securities|ID: demo|123 456". A broker id missing from
                // BROKERS gives the text "null" and can never match.
                expected.add(BROKERS.get(tokens[i]) + "|ID: " + tokens[i + 1] + "|" + code(tokens[i + 2], tokens[i + 1]));
            }
            // Only the children the RecyclerView has laid out are read, which covers the at most
            // two rows these tests create.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                shown.add(text(row, R.id.lblBroker) + "|" + text(row, R.id.lblLoginID) + "|" + text(row, R.id.lblToken));
            }
            // Both lists are sorted because the stored set gives no row order.
            expected.sort(null);
            shown.sort(null);
            return expected.equals(shown);
        });
        assertEquals(expected, shown);
    }

    /** The code of a token this minute: md5 of "key_minute_login", hex digits 16-24 in decimal, the last six. */
    private static String code(String key, String login) {
        // The minute comes from AppData's lastUpdated, not the test's own clock, in the form
        // "yyyyMMdd_HH:mm". The input hashed is then, for example, "K1_<minute>_demo".
        String minute = AppUtils.formatDate(AppData.getInstance().lastUpdated, "yyyyMMdd_HH:mm", 0);
        // Eight hex digits give at most 4294967295, and %06d pads short values. For example
        // "0000ffff" is 65535, which becomes "065535", while "ffffffff" keeps ten digits.
        String digits = String.format(Locale.US, "%06d", new BigInteger(AppUtils.md5Hex(key + "_" + minute + "_" + login).substring(16, 24), 16));
        int n = digits.length();
        // The last six digits are split three and three. "065535" becomes "065 535", and
        // 4294967295 becomes "967 295".
        return digits.substring(n - 6, n - 3) + " " + digits.substring(n - 3);
    }

    /** A token key as its issuer hands it out: broker, login and secret, sealed as the app stores tokens. */
    private static String key(String broker, String login, String secret) {
        // The three parts are joined with "|" and sealed with encryptAndEncode under a fixed
        // password. The form is expected to read broker and login back out of the result.
        return AppUtils.encryptAndEncode(broker + "|" + login + "|" + secret, "PLACEHOLDER_PASSWORD");
    }

    private static Set<String> storedTokens(MainActivity main) {
        // An empty set comes back when nothing was ever stored, so the count checks also work
        // before the first save.
        return main.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getStringSet("TokenlistPref", Set.of());
    }

    /** The live timer threads of the token list and its rows. */
    private static Set<Thread> timers() {
        // The set is copied before filtering. The Thread objects are then compared by identity, so
        // a timer that restarts shows up as a new thread.
        Set<Thread> timers = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(t -> !t.getName().equals("TimerEvent_Second"));
        return timers;
    }

    private static String text(View row, int id) {
        // The id must name a TextView in the row; any other view fails the cast.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The app's state as a new process starts with it: only what the Application's onCreate set. */
    private static void newProcess() {
        AppData old = AppData.getInstance();
        // A new AppData replaces the singleton, and only the two screen fields are carried over.
        // Every other field starts at its default, as in a fresh launch.
        AppData.instance = new AppData();
        AppData.instance.displayMetrics = old.displayMetrics;
        AppData.instance.screenHeightPixels = old.screenHeightPixels;
    }
}
