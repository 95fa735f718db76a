package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.model.CompositeKey;
import app.ui.TokenRegFragment;

import com.teldatix.afealertpro.customview.CaptureActivityPortrait;

@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        newProcess();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void tokenListShowsTheCodeOfEachSavedTokenAndCopiesIt() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        View list = main.findViewById(R.id.view_Tokenlist);
        assertFalse(list.isShown());
        main.findViewById(R.id.btn_Tokenlist).performClick();
        AppHost.settle();
        assertTrue(list.isShown());
        // saved tokens: the list opens by itself on the next start
        AppData.getInstance().noticeItems.add(token("B1", "demo", "K1"));
        main.saveTokenList();
        main = restart();
        list = main.findViewById(R.id.view_Tokenlist);
        assertTrue(list.isShown());
        RecyclerView rows = main.tokenListFragment.recyclerView;
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.lblToken).length() > 0));
        View row = rows.getChildAt(0);
        assertEquals("Example Securities", text(row, R.id.lblBroker));
        assertEquals("ID: demo", text(row, R.id.lblLoginID));
        assertEquals(code("K1", "demo"), text(row, R.id.lblToken));
        assertTrue(text(row, R.id.lblRemain).matches("\\d+ s left"));
        String before = text(row, R.id.lblToken) + text(row, R.id.lblRemain);
        assertTrue(AppHost.waitFor(() -> !before.equals(text(row, R.id.lblToken) + text(row, R.id.lblRemain))));
        assertEquals(code("K1", "demo"), text(row, R.id.lblToken));
        row.findViewById(R.id.btnClip).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code("K1", "demo").replace(" ", ""), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.LBL_TOKEN_CLIP), ShadowToast.getTextOfLatestToast());
        main.tokenListFragment.backButton.performClick();
        AppHost.settle();
        assertFalse(list.isShown());
    }

    @Test
    public void registeringATokenTypedOrScannedAddsAndStoresIt() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        TokenRegFragment form = openForm(main);
        assertFalse(form.loginEdit.isEnabled());
        assertFalse(form.chooseButton.isShown());
        form.keyEdit.setText(key("B1", "demo", "K1"));
        assertEquals("demo", form.loginEdit.getText().toString());
        assertEquals("Example Securities", form.nameLabel.getText().toString());
        form.addButton.performClick();
        AppHost.settle();
        assertFalse(form.getView().isShown());
        assertEquals(List.of("Example Securities|ID: demo|" + code("K1", "demo")), rows(main));
        // scanned: the scanner hands back the code's URI, whose d parameter is the key
        form = openForm(main);
        scan(main, form, Activity.RESULT_OK, "https://token.example/add?d=" + key("B2", "demo2", "K2"));
        assertEquals("demo2", form.loginEdit.getText().toString());
        form.addButton.performClick();
        AppHost.settle();
        assertEquals(2, rows(main).size());
        assertEquals(2, storedTokens(main));
        // stored: after a restart the list opens with both
        main = restart();
        assertTrue(main.findViewById(R.id.view_Tokenlist).isShown());
        assertEquals(List.of("Example Securities|ID: demo|" + code("K1", "demo"),
                "Sample Brokerage|ID: demo2|" + code("K2", "demo2")), rows(main));
    }

    @Test
    public void registrationRejectsBadKeysAndAsksBeforeReplacing() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        TokenRegFragment form = openForm(main);
        form.addButton.performClick();
        answer(main, R.string.MSG_INVALID_KEY, R.id.btn_Positive);
        form.keyEdit.setText("not a key");
        form.addButton.performClick();
        answer(main, R.string.MSG_INVALID_KEY, R.id.btn_Positive);
        assertEquals("", form.keyEdit.getText().toString());
        scan(main, form, Activity.RESULT_OK, "https://token.example/add?x=1");
        answer(main, R.string.MSG_INVALID_KEY, R.id.btn_Positive);
        Dialog shown = ShadowDialog.getLatestDialog();
        scan(main, form, Activity.RESULT_CANCELED, null);
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(List.of(), rows(main));
        // a token for the same broker and login: No keeps the old one, Yes replaces it
        form.keyEdit.setText(key("B1", "demo", "K1"));
        form.addButton.performClick();
        AppHost.settle();
        form = openForm(main);
        form.keyEdit.setText(key("B1", "demo", "K2"));
        form.addButton.performClick();
        answer(main, R.string.MSG_OVERWRITE, R.id.btn_Negative);
        assertEquals(List.of("Example Securities|ID: demo|" + code("K1", "demo")), rows(main));
        form.keyEdit.setText(key("B1", "demo", "K2"));
        form.addButton.performClick();
        answer(main, R.string.MSG_OVERWRITE, R.id.btn_Positive);
        assertEquals(List.of("Example Securities|ID: demo|" + code("K2", "demo")), rows(main));
        assertEquals(1, storedTokens(main));
    }

    @Test
    public void aLeftSwipeDeletesATokenAfterConfirming() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        TokenRegFragment form = openForm(main);
        form.keyEdit.setText(key("B1", "demo", "K1"));
        form.addButton.performClick();
        AppHost.settle();
        swipeLeft(main);
        answer(main, R.string.button_text_cancel, R.id.btn_Negative);
        assertEquals(1, rows(main).size());
        swipeLeft(main);
        answer(main, R.string.button_text_delete, R.id.btn_Positive);
        assertEquals(List.of(), rows(main));
        assertEquals(0, storedTokens(main));
    }

    /** The token list from the login screen's token button, then its + button. */
    private static TokenRegFragment openForm(MainActivity main) {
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
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivityPortrait.class.getName(), started.intent.getComponent().getClassName());
        Intent result = new Intent();
        if (contents != null) {
            result.putExtra("SCAN_RESULT", contents);
        }
        shadowOf(main).receiveResult(started.intent, resultCode, result);
        AppHost.settle();
    }

    /** The dialog showing the message (or button text) of this string, answered with one of its buttons. */
    private static void answer(MainActivity main, int text, int button) {
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(text)));
        dialog.findViewById(button).performClick();
        AppHost.settle();
    }

    /** A finger drawn fast from right to left over the first row. */
    private static void swipeLeft(MainActivity main) {
        RecyclerView list = main.tokenListFragment.recyclerView;
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - step * x / 12, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x / 6, y, 0));
        AppHost.settle();
    }

    /** Broker, login and code of each row the token list shows. */
    private static List<String> rows(MainActivity main) {
        RecyclerView list = main.tokenListFragment.recyclerView;
        AppHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.lblToken).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.lblBroker) + "|" + text(row, R.id.lblLoginID) + "|" + text(row, R.id.lblToken));
        }
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static int storedTokens(MainActivity main) {
        return main.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getStringSet("TokenlistPref", Set.of()).size();
    }

    /** A token key as the token's issuer gives it: broker, login and secret, sealed as the app stores tokens. */
    private static String key(String broker, String login, String secret) {
        return AppUtils.encryptAndEncode(broker + "|" + login + "|" + secret, "PLACEHOLDER_PASSWORD");
    }

    private MainActivity restart() throws Exception {
        newProcess();
        return (MainActivity) host.launch(null);
    }

    /** The app's state as a new process has it: only what the Application's onCreate set. */
    private static void newProcess() {
        AppData old = AppData.getInstance();
        AppData.instance = new AppData();
        AppData.instance.displayMetrics = old.displayMetrics;
        AppData.instance.lastErrorCode = old.lastErrorCode;
    }

    private static CompositeKey token(String broker, String login, String key) {
        CompositeKey token = new CompositeKey(broker, login);
        token.description = key;
        return token;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The code a token shows now: md5 of "key_minute_login", hex digits 16-24 in decimal, last six. */
    private static String code(String key, String login) {
        String minute = AppUtils.formatDate(AppData.getInstance().lastUpdated, "yyyyMMdd_HH:mm", 0);
        String digits = new BigInteger(AppUtils.md5Hex(key + "_" + minute + "_" + login).substring(16, 24), 16).toString();
        digits = String.format(Locale.US, "%06d", new BigInteger(digits));
        int n = digits.length();
        return digits.substring(n - 6, n - 3) + " " + digits.substring(n - 3);
    }
}
