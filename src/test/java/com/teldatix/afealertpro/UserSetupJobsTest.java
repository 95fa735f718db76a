package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.alert.ui.LoginBaseActivity;
import app.ui.UserSetupFragment;
import com.teldatix.afealertpro.customview.CustEditText;

/** Issue 10, user setup: language, notification contacts, system info, disclaimer, agreement (jobs J22-J26). */
@RunWith(RobolectricTestRunner.class)
public class UserSetupJobsTest {
    private AppHost host;
    private Activity main;
    /**
     * settingsFragment lists the top-level rows, while currentFragment holds whichever detail list
     * the last openRow opened.
     */
    private UserSetupFragment setup;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        main.findViewById(R.id.imageButton_drawer).performClick();
        // The fifth drawer entry (index 4) must lead to UserSetupFragment, which the wait below
        // confirms before the page is read.
        AppHost.openDrawerItem(main, 4);
        AppHost.waitFor(() -> AppHost.onPage(main, UserSetupFragment.class));
        setup = AppHost.page(main, UserSetupFragment.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void languageSwitchesTheTextsAtOnceIsKeptAndToldToTheServer() {
        tapDetail(2); // Traditional Chinese (row 0 is the header)
        assertTrue(AppHost.visibleTexts(main).containsAll(List.of("設定", "用戶資料", "系統資料", "語言")));
        // The choice is kept in "CommonPrefs" under "LanguagePref" as "TraditionalChinese".
        assertEquals("TraditionalChinese", main.getSharedPreferences("CommonPrefs", 0).getString("LanguagePref", ""));
        // The server has taken the choice once a fresh log-on reply carries lang_id "2" and the
        // progress dialog is gone.
        assertTrue(AppHost.waitFor(() -> !progressShown() && "2".equals(logOnReply("lang_id"))));

        ListView languages = ((ListFragment) setup.currentFragment).getListView();
        languages.performItemClick(null, 2, 0); // the language already chosen: no request, no progress
        // This is checked at once and without waiting, since tapping the current language must
        // start no request.
        assertFalse(progressShown());

        tapDetail(3); // Simplified Chinese
        assertTrue(AppHost.visibleTexts(main).containsAll(List.of("设置", "用户信息")));
        assertTrue(AppHost.waitFor(() -> !progressShown() && "3".equals(logOnReply("lang_id"))));
    }

    @Test
    public void notificationContactsShowAndChange() {
        openRow(1);
        // The contact page shows the demo account's login, SMS number and email.
        assertTrue(AppHost.visibleTexts(main).containsAll(List.of("demo", "91234567", "demo@example.com")));
        tapDetail(2); // SMS
        confirm("98765432");
        // The dialog must close and the new number must appear on screen; then the server must
        // hold it while the email stays unchanged.
        assertTrue(AppHost.waitFor(() -> dialog() == null && AppHost.visibleTexts(main).contains("98765432")));
        assertEquals("98765432", accountDetail("sms"));
        assertEquals("demo@example.com", accountDetail("email"));
    }

    @Test
    public void userInfoRowsLookTheSameInARecycledView() {
        openRow(1);
        ListView list = ((ListFragment) setup.currentFragment).getListView();
        // The list has a header view, so the user info adapter is taken out of the
        // HeaderViewListAdapter to index its own rows from 0.
        ListAdapter info = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Every row is drawn once fresh and then into a view made for each row, itself included.
        // With N rows that makes N × N comparisons, which catch colors or icon visibility left
        // over from a recycled view.
        for (int row = 0; row < info.getCount(); row++) {
            String fresh = looks(info.getView(row, null, list));
            for (int other = 0; other < info.getCount(); other++) {
                assertEquals("row " + row + " in row " + other + "'s view", fresh, looks(info.getView(row, info.getView(other, null, list), list)));
            }
        }
    }

    @Test
    public void keyboardDeletionsReachTheContactField() {
        openRow(1);
        tapDetail(2); // SMS
        CustEditText input = dialog().getDialog().findViewById(R.id.txt_Notification);
        input.focusCursor();
        // The text goes in through an InputConnection, the way a soft keyboard sends it, rather
        // than through setText.
        InputConnection keyboard = input.views.editText.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("9", 1);
        assertEquals(View.VISIBLE, input.views.clearButton.getVisibility());
        // This deletes as many characters before the cursor as the field holds. It empties the
        // field only because the cursor sits after the committed "9".
        keyboard.deleteSurroundingText(input.getText().length(), 0);
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, input.views.clearButton.getVisibility()); // nothing left to clear
    }

    @Test
    public void notificationChecksEmptyAndInvalidValues() {
        openRow(1);
        tapDetail(3); // email
        // An empty email must be flagged as required, and the dialog must stay open for another
        // try.
        assertTrue(AppHost.required(confirm("")));
        assertTrue(dialog().getDialog().isShowing());

        confirm("not-an-email");
        // A malformed email reaches the server, which rejects it. The error dialog must show code
        // 50002.
        assertTrue(AppHost.waitFor(() -> errorShown().contains("50002")));
        AppHost.topDialog().positiveButton.performClick(); // OK
        // After OK on the error, the notification dialog is cancelled. The server must still hold
        // the original contacts.
        dialog().getDialog().findViewById(R.id.imgBtn_Cancel).performClick();
        AppHost.settle();
        assertEquals("91234567", accountDetail("sms"));
        assertEquals("demo@example.com", accountDetail("email"));
    }

    @Test
    public void reconnectSendsTheLanguageAndTheContactsAgain() {
        // The network is turned off before the tap, so the language request fails with the
        // no-internet message.
        AppHost.network(false);
        tapDetail(2); // Traditional Chinese
        assertTrue(AppHost.waitFor(() -> errorShown().contains(main.getString(R.string.error_no_internet))));
        AppHost.network(true);
        // The network is back, so the dialog's positive button must resend the language, which
        // shows up in a fresh log-on reply.
        AppHost.topDialog().positiveButton.performClick(); // reconnect
        assertTrue(AppHost.waitFor(() -> !progressShown() && "2".equals(logOnReply("lang_id"))));

        openRow(1);
        tapDetail(3); // email
        // The network is turned off only after the email dialog is open, so it is the contact
        // update that fails and is then resent.
        AppHost.network(false);
        confirm("new@example.com");
        assertTrue(AppHost.waitFor(() -> errorShown().contains(main.getString(R.string.error_no_internet))));
        AppHost.network(true);
        AppHost.topDialog().positiveButton.performClick();
        assertTrue(AppHost.waitFor(() -> dialog() == null && AppHost.visibleTexts(main).contains("new@example.com")));
        assertEquals("new@example.com", accountDetail("email"));
    }

    @Test
    public void systemInfoShowsVersionsAndModel() throws Exception {
        openRow(2);
        PackageInfo info = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        List<String> texts = AppHost.visibleTexts(main);
        int at = texts.indexOf(main.getString(R.string.label_app_version));
        // The text after the label must read versionName(versionCode). If the label is missing,
        // indexOf gives -1 and the first text on screen is compared instead.
        assertEquals(info.versionName + "(" + info.getLongVersionCode() + ")", texts.get(at + 1));
        assertEquals(Build.VERSION.RELEASE, texts.get(texts.indexOf(main.getString(R.string.label_android_version)) + 1));
        assertEquals(Build.MODEL, texts.get(texts.indexOf(main.getString(R.string.label_device_type)) + 1));
    }

    @Test
    public void disclaimerShowsInTheCurrentLanguage() {
        openRow(3);
        assertTrue(shown("The alert service gives no investment advice."));
        // Row 0 is the language page. Switching there must change the disclaimer text on the next
        // visit to row 3.
        openRow(0);
        tapDetail(2); // Traditional Chinese
        openRow(3);
        assertTrue(shown("本提示服務不構成任何投資建議。"));
    }

    @Test
    public void agreementShowsTheAcceptedVersionInTheCurrentLanguage() {
        openRow(4);
        assertTrue(shown("Alerts are for reference only."));
        openRow(0);
        tapDetail(3); // Simplified Chinese
        openRow(4);
        assertTrue(shown("提示仅供参考。"));
    }

    private void openRow(int row) {
        tap(setup.settingsFragment.getListView(), row);
    }

    private void tapDetail(int row) {
        tap(((ListFragment) setup.currentFragment).getListView(), row);
    }

    private static void tap(ListView list, int position) {
        // A newly built view for that position is passed, not the one on screen; the id is always
        // 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        AppHost.settle();
    }

    /** A user info row's background color, edit icon visibility and content text color. */
    private static String looks(View row) {
        // The row's background must be a ColorDrawable. A result looks like "ffffffff 0 ff000000":
        // background, visibility constant, text color.
        return Integer.toHexString(((ColorDrawable) row.findViewById(R.id.item_userInfo).getBackground()).getColor()) + " "
                + row.findViewById(R.id.imageView_userInfo_edit).getVisibility() + " "
                + Integer.toHexString(((TextView) row.findViewById(R.id.tv_info_content)).getCurrentTextColor());
    }

    private boolean shown(String text) {
        // Texts are joined with newlines, so a phrase must fall within one view's text to be
        // found.
        return String.join("\n", AppHost.visibleTexts(main)).contains(text);
    }

    private DialogFragment dialog() {
        // This is null when no notification dialog is open, which the wait conditions use to
        // detect that it has closed.
        return (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("dfragment");
    }

    /** Types the value into the open notification dialog and taps its confirm button. */
    private CustEditText confirm(String value) {
        // A notification dialog must already be open; otherwise dialog() is null and this throws.
        Dialog shown = dialog().getDialog();
        CustEditText input = shown.findViewById(R.id.txt_Notification);
        input.setText(value);
        shown.findViewById(R.id.imgBtn_Confirm).performClick();
        AppHost.settle();
        return input;
    }

    private boolean progressShown() {
        LoginBaseActivity activity = (LoginBaseActivity) main;
        // A progress dialog that was never created counts as not shown.
        return activity.progressDialog != null && activity.progressDialog.isShowing();
    }

    /** The texts of the error dialog on top, joined. */
    private static String errorShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one counts; otherwise the
        // result is "".
        return d != null && d.isShowing() ? String.join("\n", AppHost.visibleTexts(d.getWindow().getDecorView())) : "";
    }

    /** What the stand-in answers a fresh log-on of the demo account with. */
    private String logOnReply(String key) {
        // Each call posts a new UserLogon for demo/demo123, so the value comes from the server's
        // own state and not from the app's screen.
        return AppHost.replyValue(host.post("UserLogon", AppHost.member("login_id", "demo") + AppHost.member("password", "demo123")), key);
    }

    /** The account details the stand-in holds. */
    private String accountDetail(String key) {
        return AppHost.replyValue(host.elsewhere("UserGetAccountDetails", ""), key);
    }
}
