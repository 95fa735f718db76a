/*
 * Drives the log-on flows of MainActivity under Robolectric: entering credentials, the agreement,
 * automatic log-on with stored credentials, taking an account over from another device, the drawer
 * and its pages, Reconnect after a network failure, log-out, the exit prompt and the phone's
 * language. Each test acts on the screen through AppHost and checks host.server.sessions, a map
 * from session ID to user name. The dialog helpers look only at shown AccountDialog instances and
 * take the newest one still on screen. The drawer and the network timing are driven by hand
 * because Robolectric draws no frames.
 */
package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import app.alert.api.LogonCreateAccountRequest;
import app.alert.api.LogonRequest;
import app.common.request.util.RequestUtils;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.Language;
import app.ui.AlertSettingFragment;
import app.ui.AppState;
import app.ui.MyBrokersFragment;
import app.ui.TriggeredMessageFragment;
import app.ui.UserSetupFragment;

import com.teldatix.afealertpro.customview.CustEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class LogonJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** J1: id and password, Done on the password field, the agreement, the four loads, the alert settings page. */
    @Test
    public void logOnOpensTheAlertSettingsPage() throws Exception {
        Activity main = host.launch(null);
        AppHost.typeCredentials(main, "demo", "demo123");
        // Done on the password field submits the log-on without tapping the button.
        field(main, R.id.txt_Password).views.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppHost.waitFor(() -> shown(main, R.id.view_Agreement)));
        // R.id.button is the agreement's Accept. After it the app loads its data and ends on the
        // alert settings page.
        main.findViewById(R.id.button).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, AlertSettingFragment.class)));
        assertFalse(shown(main, R.id.view_Login));
        assertTrue(shown(main, R.id.imageButton_drawer));
        // A session for demo on the server shows that a real log-on happened, not just a screen
        // change.
        assertTrue(host.server.sessions.containsValue("demo"));
    }

    /** J1 checks: a missing id or password sends nothing; a second tap is ignored; a wrong password shows 30001. */
    @Test
    public void logOnChecksItsInput() throws Exception {
        Activity main = host.launch(null);
        // A missing password and then a missing ID both show MSG_LOGIN_MISSING before anything is
        // sent.
        AppHost.typeCredentials(main, "demo", "");
        main.findViewById(R.id.btn_Login).performClick();
        assertEquals(text(main, R.string.MSG_LOGIN_MISSING), message(openDialog()));
        press(openDialog(), R.id.btn_Positive);
        AppHost.typeCredentials(main, "", "demo123");
        main.findViewById(R.id.btn_Login).performClick();
        assertEquals(text(main, R.string.MSG_LOGIN_MISSING), message(openDialog()));
        press(openDialog(), R.id.btn_Positive);
        AppHost.typeCredentials(main, "demo", "wrong1");
        main.findViewById(R.id.btn_Login).performClick();
        Dialog error = waitForDialog();
        // The dialog's message is passed as the assertion text, so a failure shows what was
        // actually displayed.
        assertTrue(message(error), message(error).contains(text(main, R.string.error_invalid_username_or_password)));
        assertTrue(message(error).contains("30001"));
        press(error, R.id.btn_Positive);
        // The refused log-on leaves no session on the server.
        assertTrue(host.server.sessions.isEmpty());
        AppHost.typeCredentials(main, "demo", "demo123");
        main.findViewById(R.id.btn_Login).performClick();
        // The second tap comes before the first request has finished. The single session checked
        // below shows that it was ignored.
        main.findViewById(R.id.btn_Login).performClick();
        assertTrue(AppHost.waitFor(() -> shown(main, R.id.view_Agreement)));
        assertEquals(1, host.server.sessions.size());
    }

    /**
     * J3: the agreement shows on a first log-on (Reconnect asks for it again when the network failed it),
     * Back returns to the login screen, Accept is kept for the next log-on.
     */
    @Test
    public void agreementIsAskedOnceForItsVersion() throws Exception {
        Activity main = host.launch(null);
        AppHost.typeCredentials(main, "demo", "demo123");
        main.findViewById(R.id.btn_Login).performClick();
        // Waits until the server has created the session and the worker threads are idle, but does
        // not let the app handle the reply. The network is then cut, so the next step of the
        // log-on fails.
        answered(() -> !host.server.sessions.isEmpty());
        AppHost.network(false);
        Dialog failed = waitForDialog();
        // That failure's dialog offers Reconnect on its positive button, and pressing it after the
        // network returns goes on to the agreement.
        assertEquals(text(main, R.string.button_text_reconnect), ((android.widget.TextView) failed.findViewById(R.id.btn_Positive)).getText().toString());
        AppHost.network(true);
        press(failed, R.id.btn_Positive);
        assertTrue(AppHost.waitFor(() -> shown(main, R.id.view_Agreement)));
        assertTrue(AppHost.visibleTexts(main).stream().anyMatch(t -> t.startsWith("Terms of use")));
        // R.id.button2 is the agreement's Back, which returns to the login screen without storing
        // anything.
        main.findViewById(R.id.button2).performClick();
        assertTrue(AppHost.waitFor(() -> shown(main, R.id.view_Login) && !shown(main, R.id.view_Agreement)));
        AppHost.logOn(main, "demo", "demo123");
        // Accepting stores a value under a per-user preference key, and the next log-on reads it
        // to skip the agreement.
        assertEquals("3", main.getSharedPreferences("CommonPrefs", 0).getString("Agreed_demo", ""));
        logOut(main);
        AppHost.typeCredentials(main, "demo", "demo123");
        main.findViewById(R.id.btn_Login).performClick();
        boolean[] asked = {false};
        // The one-element array lets the lambda record whether the agreement ever appeared while
        // waiting for the alert settings page; |= keeps a true once it is seen.
        assertTrue(AppHost.waitFor(() -> (asked[0] |= shown(main, R.id.view_Agreement)) || AppHost.onPage(main, AlertSettingFragment.class)));
        assertFalse(asked[0]);
        assertTrue(host.server.sessions.containsValue("demo"));
    }

    /** J1b: a launch with stored credentials logs on by itself. */
    @Test
    public void aLaunchWithStoredCredentialsLogsOnByItself() throws Exception {
        // The first launch logs on and keeps the credentials, so the second launch needs no input.
        AppHost.logOn(host.launch(null), "demo", "demo123");
        Activity again = host.launch(null);
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(again, AlertSettingFragment.class)));
        assertFalse(shown(again, R.id.view_Login));
        // Two sessions: one from the typed log-on and one from the automatic log-on of the second
        // launch.
        assertEquals(2, host.server.sessions.size());
    }

    /** J1b refused: the kept password no longer works; OK on 30001 shows the login screen, and the new password logs on. */
    @Test
    public void aRefusedLogOnByItselfReturnsToTheLoginScreen() throws Exception {
        AppHost.logOn(host.launch(null), "demo", "demo123");
        // Changing the password on the server makes the kept password fail on the next automatic
        // log-on.
        host.resetPasswordOnPortal("demo", "91234567", "newpass1");
        Activity again = host.launch(null);
        // messageAndOk returns the message text and confirms it. The assertion text carries the
        // message so a failure shows it.
        String refused = AppHost.messageAndOk();
        assertTrue(refused, refused.contains("30001"));
        assertTrue(AppHost.waitFor(() -> shown(again, R.id.txt_LoginID) && shown(again, R.id.txt_Password)));
        // After the refusal, the connecting screen must be gone and the login fields shown
        // instead.
        assertFalse(shown(again, R.id.activity_connecting_to_server));
        AppHost.logOn(again, "demo", "newpass1");
    }

    /** J4: another device holds the account: No returns to the login screen, Yes takes the account over. */
    @Test
    public void anotherDeviceHoldingTheAccountIsTakenOver() throws Exception {
        String other = otherDeviceTakesOver();
        Activity main = host.launch(null);
        AppHost.typeCredentials(main, "demo", "demo123");
        main.findViewById(R.id.btn_Login).performClick();
        // The takeover prompt comes after the agreement is accepted, so Accept is pressed first.
        assertTrue(AppHost.waitFor(() -> shown(main, R.id.view_Agreement)));
        main.findViewById(R.id.button).performClick();
        Dialog prompt = waitForDialog();
        assertEquals(text(main, R.string.info_kickout_other_device), message(prompt));
        // No leaves both sessions as they were and returns to the login screen.
        press(prompt, R.id.btn_Negative);
        assertTrue(AppHost.waitFor(() -> shown(main, R.id.view_Login)));
        AppHost.typeCredentials(main, "demo", "demo123");
        main.findViewById(R.id.btn_Login).performClick();
        // On the second attempt the first dialog is expected to be the takeover prompt, with no
        // agreement in between, and Yes is pressed on it.
        press(waitForDialog(), R.id.btn_Positive);
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, AlertSettingFragment.class)));
        // Taking over removes the other device's session on the server.
        assertTrue(AppHost.waitFor(() -> !host.server.sessions.containsKey(other)));
        assertTrue(host.server.sessions.containsValue("demo"));
    }

    /** J4 without a kept password (the log-on by itself): Yes asks for the password first. */
    @Test
    public void takingTheAccountOverAsksForThePasswordWhenNoneIsKept() throws Exception {
        AppHost.logOn(host.launch(null), "demo", "demo123");
        String other = otherDeviceTakesOver();
        Activity again = host.launch(null);
        Dialog prompt = waitForDialog();
        assertEquals(text(again, R.string.info_kickout_other_device), message(prompt));
        // With no password typed in this launch, Yes opens a second dialog that asks for it before
        // the takeover goes on.
        press(prompt, R.id.btn_Positive);
        Dialog ask = waitForDialog();
        assertEquals(text(again, R.string.info_enter_password), message(ask));
        ((android.widget.EditText) ask.findViewById(R.id.editTextPassword)).setText("demo123");
        press(ask, R.id.btn_Positive);
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(again, AlertSettingFragment.class)));
        assertTrue(AppHost.waitFor(() -> !host.server.sessions.containsKey(other)));
    }

    /** J7: the drawer button opens the drawer, its items show their pages, Back closes it; the launch extras. */
    @Test
    public void theDrawerShowsEachPage() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        // The pages and items arrays are paired by index. Items 2 and 3 both show
        // MyBrokersFragment, and only item 3 also shows the token list.
        Class<?>[] pages = {TriggeredMessageFragment.class, MyBrokersFragment.class, MyBrokersFragment.class, UserSetupFragment.class, AlertSettingFragment.class};
        int[] items = {1, 2, 3, 4, 0};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.imageButton_drawer).performClick();
            assertTrue(drawerSettles(main, true));
            tapItem(main.drawerList, items[i]);
            Class<?> page = pages[i];
            // The page name is the assertion text. The drawer must also close after an item is
            // tapped.
            assertTrue(page.getSimpleName(), AppHost.waitFor(() -> AppHost.onPage(main, page)) && drawerSettles(main, false));
            assertEquals(items[i] == 3, shown(main, R.id.view_Tokenlist));
            if (items[i] == 3) {
                // The token list's own Back button hides it before the next item is tried.
                main.findViewById(R.id.view_Tokenlist).findViewById(R.id.btnBack).performClick();
                assertFalse(shown(main, R.id.view_Tokenlist));
            }
        }
        main.findViewById(R.id.imageButton_drawer).performClick();
        assertTrue(drawerSettles(main, true));
        // Back with the drawer open only closes the drawer. No exit dialog may open.
        main.onBackPressed();
        assertTrue(drawerSettles(main, false));
        assertNull(openDialogOrNull());
        // The extras are read when MainActivity starts in the Main state (LoginBaseActivity.finishLoading
        // leaves it so when another LoginActivity logged on); stored credentials would log on again instead.
        String[] extras = {"TO_ALERTSETTING", "TO_TRIGGERED_MSG", "TO_MY_BROKERS", "TO_USERSETUP"};
        Class<?>[] extraPages = {AlertSettingFragment.class, TriggeredMessageFragment.class, MyBrokersFragment.class, UserSetupFragment.class};
        for (int i = 0; i < extras.length; i++) {
            // Credentials are cleared before each launch; otherwise the stored ones would log on
            // again and the extra would not be read.
            app.dialogs.SessionManager.instance.clearCredentials();
            MainActivity.startScreen = AppState.Main;
            // Each extra is a boolean flag whose key is the prefix followed by its name, and it
            // picks the page the launch opens.
            Activity opened = host.launch(new Intent().putExtra("com.afe-solutions.afealertpro." + extras[i], true));
            Class<?> page = extraPages[i];
            assertTrue(extras[i], AppHost.waitFor(() -> AppHost.onPage(opened, page)));
            // None of these launches may show the token list, including the one that opens my
            // brokers.
            assertFalse(shown(opened, R.id.view_Tokenlist));
        }
    }

    /** J30: a load that fails for want of the network is run again by Reconnect; an expired session logs on again by itself. */
    @Test
    public void reconnectRunsAFailedRequestAgain() throws Exception {
        Activity main = host.launch(null);
        AppHost.typeCredentials(main, "demo", "demo123");
        main.findViewById(R.id.btn_Login).performClick();
        assertTrue(AppHost.waitFor(() -> shown(main, R.id.view_Agreement)));
        AppHost.network(false);
        main.findViewById(R.id.button).performClick();
        Dialog failed = waitForDialog();
        assertTrue(message(failed), message(failed).contains(text(main, R.string.error_no_internet)));
        assertEquals(text(main, R.string.button_text_reconnect), ((android.widget.TextView) failed.findViewById(R.id.btn_Positive)).getText().toString());
        AppHost.network(true);
        press(failed, R.id.btn_Positive);
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, AlertSettingFragment.class)));
        // Clearing the server's sessions stands in for an expired session. The first ID is kept to
        // check that it does not come back.
        String first = host.server.sessions.keySet().iterator().next();
        host.server.sessions.clear();
        main.findViewById(R.id.imageButton_drawer).performClick();
        tapItem(((MainActivity) main).drawerList, 1);
        // Opening a page with the expired session makes the app log on again by itself, which
        // creates a new demo session.
        assertTrue(AppHost.waitFor(() -> host.server.sessions.containsValue("demo")));
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, AlertSettingFragment.class)));
        assertFalse(host.server.sessions.containsKey(first));
    }

    /** J28: log out returns to the login screen and the next launch stays there. */
    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        logOut(main);
        assertTrue(shown(main, R.id.view_Login));
        Activity again = host.launch(null);
        AppHost.settle();
        assertTrue(shown(again, R.id.view_Login));
        assertFalse(AppHost.onPage(again, AlertSettingFragment.class));
        // Only the first log-on made a session, so the launch after log-out did not log on again.
        assertEquals(1, host.server.sessions.size());
    }

    /** J31: Back on the main screen asks to exit; No stays. */
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        main.onBackPressed();
        Dialog ask = waitForDialog();
        assertEquals(text(main, R.string.info_confirm_exit), message(ask));
        // No closes the prompt and keeps the activity running on the same page.
        press(ask, R.id.btn_Negative);
        AppHost.settle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(AppHost.onPage(main, AlertSettingFragment.class));
    }

    /** J1 on a phone set to Simplified Chinese (China) with no language chosen yet: the app and the account take it, as does a reply without one. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void logOnFollowsASimplifiedChinesePhone() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        assertTrue(AppHost.visibleTexts(main).contains("提醒设置"));
        // Posts a log-on directly and reads lang_id from the reply, showing which language the
        // account now has on the server.
        assertEquals("3", AppHost.replyValue(host.post("UserLogon", AppHost.member("login_id", "demo") + AppHost.member("password", "demo123")), "lang_id"));
        // the app always sends a language, so no log-on on screen gets a reply without one: the two log-on replies are read directly
        Document noLanguage = RequestUtils.parseXml("<response><member key=\"lang_id\"></member></response>");
        // Resetting to English before each parse means only the phone's locale can have set
        // Simplified Chinese.
        AppUtils.setLanguage(Language.English);
        new LogonRequest((MainActivity) main).parseResult(noLanguage);
        assertEquals(Language.SimplifiedChinese, AppData.getInstance().language);
        AppUtils.setLanguage(Language.English);
        new LogonCreateAccountRequest((MainActivity) main).parseResult(noLanguage);
        assertEquals(Language.SimplifiedChinese, AppData.getInstance().language);
    }

    /** J1 on a phone set to Traditional Chinese (Hong Kong) with no language chosen yet: the app takes it. */
    @Test
    @Config(qualifiers = "zh-rHK")
    public void logOnFollowsATraditionalChinesePhone() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        assertTrue(AppHost.visibleTexts(main).contains("提示設定"));
    }

    /** A message asked for while the only activity is finishing is dropped, not retried on that same activity without end. */
    @Test
    public void aMessageForAFinishingScreenIsDropped() throws Exception {
        Activity main = host.launch(null);
        main.finish();
        // The only activity is finishing, so there is nothing to show the dialog on. After settle
        // no dialog may be open, and the call must not keep rescheduling itself.
        AppUtils.showDialog(main, "title", "", "message", null, "OK", null, false, true, null);
        AppHost.settle();
        assertNull(openDialogOrNull());
    }

    // ---- helpers

    private static CustEditText field(Activity main, int id) {
        return (CustEditText) main.findViewById(id);
    }

    /**
     * A view that is missing from the layout counts as not shown, so no null check is needed at
     * the call sites.
     */
    private static boolean shown(Activity main, int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown();
    }

    private static String text(Activity main, int id) {
        return main.getString(id);
    }

    /** Runs the drawer's slide as the screen's frames would (Robolectric draws none), until it is open or closed. */
    private static boolean drawerSettles(MainActivity main, boolean open) {
        // At most 100 steps of 20 ms, which is 2 seconds of looper time. computeScroll advances
        // the slide, and idleFor runs the callbacks the slide posts.
        for (int i = 0; i < 100 && main.drawerLayout.isDrawerOpen(main.drawerList) != open; i++) {
            main.drawerLayout.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return main.drawerLayout.isDrawerOpen(main.drawerList) == open;
    }

    private static void tapItem(ListView list, int position) {
        // Builds the item's view fresh and clicks it with the position as its id, so the item need
        // not be laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void logOut(Activity main) {
        MainActivity activity = (MainActivity) main;
        activity.findViewById(R.id.imageButton_drawer).performClick();
        // Drawer item 4 opens user setup, and entry 5 of its settings list logs out.
        tapItem(activity.drawerList, 4);
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, UserSetupFragment.class)));
        ListView menu = AppHost.page(main, UserSetupFragment.class).settingsFragment.getListView();
        tapItem(menu, 5);
        assertTrue(AppHost.waitFor(() -> shown(main, R.id.view_Login)));
    }

    private static Dialog openDialogOrNull() {
        // Searches from the end of the shown-dialog list, so the newest AccountDialog that is
        // still showing wins. Other dialog types and dismissed ones are skipped.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof app.ui2.AccountDialog && dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static Dialog openDialog() {
        // settle runs pending work first, so a dialog posted by the last click is counted.
        AppHost.settle();
        Dialog dialog = openDialogOrNull();
        assertTrue("no dialog", dialog != null);
        return dialog;
    }

    private static Dialog waitForDialog() {
        assertTrue("no dialog", AppHost.waitFor(() -> openDialogOrNull() != null));
        return openDialogOrNull();
    }

    private static String message(Dialog dialog) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((android.widget.TextView) dialog.findViewById(R.id.lblVal_Message)).getText());
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        AppHost.settle();
    }

    /** Waits, without running the main looper, until the server has done its part and the answer is queued for the app. */
    private static void answered(java.util.function.BooleanSupplier served) throws InterruptedException {
        // The cast assumes AsyncTask's shared pool is a ThreadPoolExecutor, so its active count
        // and queue can be checked.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls for up to 500 times 10 ms of real time, which is 5 seconds. It ends early once the
        // server condition holds and the pool has no running or queued work.
        for (int i = 0; i < 500 && !(served.getAsBoolean() && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
    }

    /** Another device logs on to demo and binds its push token; returns its session id. */
    private String otherDeviceTakesOver() {
        // The session from another device's log-on as demo, returned so tests can check that a
        // takeover removes it.
        String session = host.logOnElsewhere();
        // Binding a different push token to that session makes the next log-on on this device find
        // demo held elsewhere and show the takeover prompt.
        host.post("UserUpdateAppToken", AppHost.member("session_id", session) + AppHost.member("push_token", "other-device"));
        return session;
    }
}
