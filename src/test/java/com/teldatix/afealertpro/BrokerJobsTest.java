/*
 * Drives the my-brokers page end to end under Robolectric: it logs on as demo, opens the page from
 * the drawer, and acts on the table rows and the account dialogs. After each step it compares what
 * the screen shows with what host.server holds. host.server.brokerAccounts lists the demo accounts
 * in the server's own order as "broker/loginId", with " (unverified)" until the OTP is accepted.
 * The helpers read rows from the laid-out children of the table's ListView, so only rows that have
 * been drawn are counted. tearDown dismisses every dialog and puts back the language captured in
 * setUp, because one test changes it through the preferences.
 */
package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.alert.table.BrokerRow;
import app.dialogs.AppData;
import app.dialogs.Language;
import app.table.row.TableHeaderHolder;
import app.ui.MyBrokersFragment;
import app.ui2.AccountDialog;
import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

/** Issue 8: the my-brokers page (J15 view, J16 register, J17 remove, J18 sort). */
@RunWith(RobolectricTestRunner.class)
public class BrokerJobsTest {
    private AppHost host;
    /**
     * Set by openBrokersPage; every row and header helper reads the page through this activity, so
     * it must be opened first.
     */
    private Activity main;

    /**
     * The global language as it was before the test, kept so that tearDown can restore it after a
     * test switches the app to Traditional Chinese.
     */
    private Language language;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        language = AppData.getInstance().language;
    }

    @After
    public void tearDown() {
        // Each dismiss has to make topDialog return the next dialog down, so the loop ends only
        // once no dialog remains.
        while (AppHost.topDialog() != null) {
            AppHost.topDialog().dismiss();
        }
        host.stop();
        AppData.getInstance().language = language;
    }

    @Test
    public void myBrokersShowsTheRegisteredAccountsInTheChosenLanguageAndReloadsOnResume() throws Exception {
        // The accounts are registered in the order B2 then B1, so the sorted order checked below
        // cannot come from insertion order.
        host.registerBrokerAccountElsewhere("B2", "20001");
        host.registerBrokerAccountElsewhere("B1", "10001");
        // The language preference is written synchronously with commit before the launch, so the
        // app starts in Traditional Chinese.
        RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", 0).edit().putString("LanguagePref", "TraditionalChinese").commit();
        openBrokersPage(2);
        assertTrue(AppHost.visibleTexts(main).containsAll(List.of(main.getString(R.string.LBL_BROKER), main.getString(R.string.LBL_TRADE_LOGIN_ID))));
        // The expected order follows the broker names in that language, which puts the 10001
        // account first even though it was registered second.
        assertEquals(List.of("\u793a\u4f8b\u8b49\u5238 10001", "\u7bc4\u4f8b\u7d93\u7d00 20001"), rows());
        ListView list = AppHost.page(main, MyBrokersFragment.class).tableView.listViews.listView;
        // Position 0 is the header row, whose adapter item is null.
        assertEquals(null, list.getItemAtPosition(0)); // the header
        for (int i = 1; i < list.getCount(); i++) {
            // This relies on every row being laid out as a child at the same index as its
            // position, which holds while the table fits on the screen.
            assertSame(((BrokerRow) list.getChildAt(i).getTag()).brokerInfo, list.getItemAtPosition(i));
        }
        // the broker icons arrive from the config host after the rows
        assertTrue(AppHost.waitFor(() -> brokerRows().stream().allMatch(row -> row.views.imageView.isShown() && row.views.imageView.getDrawable() != null)));
        host.registerBrokerAccountElsewhere("B3", "30001");
        // Pause and resume are called through reflection to stand in for leaving the app and
        // coming back; the resume reason string is free text.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
            ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back to the app"));
        // An account added on the server while the app was paused appears after the resume, so the
        // page reloads on resume and does not keep its first list.
        assertTrue(AppHost.waitFor(() -> rows().size() == 3));
        assertEquals("\u6f14\u793a\u8cc7\u672c 30001", rows().get(0));
        // without the network the page offers Reconnect, which loads what another device changed meanwhile
        AppHost.network(false);
        AppHost.openDrawerItem(main, 2);
        // With the network off, opening the page again fails and its message offers Reconnect.
        assertTrue(AppHost.waitFor(() -> message(main.getString(R.string.button_text_reconnect))));
        // The server changes while the app is offline, so the reload after reconnecting has to
        // show a list without B2.
        host.removeBrokerAccountElsewhere("B2", "20001");
        AppHost.network(true);
        // messageAndOk reads the no-internet message and answers it. After that the list is
        // expected to drop from 3 rows to 2.
        assertTrue(AppHost.messageAndOk().contains(main.getString(R.string.error_no_internet)));
        assertTrue(AppHost.waitFor(() -> rows().size() == 2));
        assertFalse(rows().contains("\u7bc4\u4f8b\u7d93\u7d00 20001"));
    }

    @Test
    public void registerABrokerAccountWithItsOtp() throws Exception {
        // openBrokersPage(0) waits for an empty table, so the new account is the only row at the
        // end.
        openBrokersPage(0);
        AccountDialog register = openRegisterDialog();
        pickBroker(register, "Sample Brokerage");
        register.loginIdField.setText("20001");
        register.confirmImageButton.performClick();
        // Confirm replaces the register dialog with a verify dialog. The wait ends only when a
        // different dialog is on top.
        assertTrue(AppHost.waitFor(() -> AppHost.topDialog() != register && AppHost.topDialog() != null));
        AccountDialog verify = AppHost.topDialog();
        assertTrue(texts(verify).contains(main.getString(R.string.TITLE_VERIFY_REGISTRATION)));
        assertFalse(verify.requestTimeView.getText().toString().isEmpty());
        // While an OTP is pending, the request button shows a countdown in parentheses, for
        // example "Request (59)", and stays disabled.
        assertTrue(AppHost.waitFor(() -> verify.requestButton.getText().toString().matches(".*\\(\\d+\\)")));
        assertFalse(verify.requestButton.isEnabled());
        // The account exists on the server as unverified before any OTP is entered, so the
        // server's state after step one is visible.
        assertEquals(List.of("B2/20001 (unverified)"), host.server.brokerAccounts("demo"));

        // The test reads the OTP the server issued for this login ID, the way a user would copy it
        // from a message.
        verify.otpField.setText(host.server.lastOtp("20001"));
        verify.submitVerifyButton.performClick();
        assertTrue(AppHost.waitFor(() -> message(main.getString(R.string.LBL_SUCCESSFULLY_REGISTERED))));
        // Success closes both dialogs, and the page reloads to show the verified account.
        assertFalse(register.isShowing() || verify.isShowing());
        assertTrue(AppHost.waitFor(() -> rows().equals(List.of("Sample Brokerage 20001"))));
        assertEquals(List.of("B2/20001"), host.server.brokerAccounts("demo"));
    }

    @Test
    public void registerChecksTheBrokerTheLoginIdAndTheOtp() throws Exception {
        openBrokersPage(0);
        AccountDialog register = openRegisterDialog();
        register.loginIdField.setText("10001");
        register.confirmImageButton.performClick();
        // With no broker picked, confirm shows ERROR_MISSING_BROKER, and its OK is pressed to go
        // back to the register dialog.
        assertTrue(AppHost.waitFor(() -> message(main.getString(R.string.ERROR_MISSING_BROKER))));
        AppHost.topDialog().positiveButton.performClick();

        pickBroker(register, "Example Securities");
        register.loginIdField.setText("");
        register.confirmImageButton.performClick();
        AppHost.settle();
        // An empty login ID is refused on the device. The field is flagged as required, the dialog
        // stays on top with no progress shown, and nothing reaches the server.
        assertTrue(AppHost.required(register.loginIdField));
        assertSame(register, AppHost.topDialog());
        assertNotEquals(View.VISIBLE, register.loadingProgressBar.getVisibility());
        assertEquals(List.of(), host.server.brokerAccounts("demo"));

        register.loginIdField.setText("10001");
        register.confirmImageButton.performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.topDialog() != register && AppHost.topDialog() != null));
        AccountDialog verify = AppHost.topDialog();
        verify.submitVerifyButton.performClick();
        AppHost.settle();
        // An empty OTP is refused the same way. The account stays unverified on the server.
        assertTrue(AppHost.required(verify.otpField));
        assertNotEquals(View.VISIBLE, verify.loadingProgressBar.getVisibility());
        assertEquals(List.of("B1/10001 (unverified)"), host.server.brokerAccounts("demo"));
    }

    @Test
    public void aWrongOtpIsRefusedAndRequestSendsANewOne() throws Exception {
        // A 2-second OTP lifetime lets the request button become enabled again within the wait
        // below.
        host.server.otpSeconds = 2;
        openBrokersPage(0);
        AccountDialog register = openRegisterDialog();
        pickBroker(register, "Demo Capital");
        register.loginIdField.setText("30001");
        register.confirmImageButton.performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.topDialog() != register && AppHost.topDialog() != null));
        AccountDialog verify = AppHost.topDialog();
        String first = host.server.lastOtp("30001");
        // Either constant is chosen so that the entered OTP always differs from the real one:
        // "111111" when the real one is "000000", otherwise "000000".
        verify.otpField.setText(first.equals("000000") ? "111111" : "000000");
        verify.submitVerifyButton.performClick();
        // The refusal is expected to show the ERROR_REGISTRATION text together with the server's
        // code in parentheses.
        assertTrue(AppHost.waitFor(() -> message(main.getString(R.string.ERROR_REGISTRATION)) && message("(30034)")));
        AppHost.topDialog().positiveButton.performClick();
        assertEquals(List.of("B3/30001 (unverified)"), host.server.brokerAccounts("demo"));

        assertTrue(AppHost.waitFor(() -> verify.requestButton.isEnabled()));
        // The longer lifetime keeps the second OTP valid until it is submitted and keeps the
        // button disabled, which the next wait checks.
        host.server.otpSeconds = 120;
        verify.requestButton.performClick();
        // The wait needs both a new OTP on the server and the button disabled again, so a second
        // request has actually been made.
        assertTrue(AppHost.waitFor(() -> !first.equals(host.server.lastOtp("30001")) && !verify.requestButton.isEnabled()));
        verify.otpField.setText(host.server.lastOtp("30001"));
        verify.submitVerifyButton.performClick();
        assertTrue(AppHost.waitFor(() -> message(main.getString(R.string.LBL_SUCCESSFULLY_REGISTERED))));
        assertEquals(List.of("B3/30001"), host.server.brokerAccounts("demo"));
    }

    @Test
    public void registerShowsTheServersRefusal() throws Exception {
        host.registerBrokerAccountElsewhere("B1", "10001");
        openBrokersPage(1);
        AccountDialog register = openRegisterDialog();
        pickBroker(register, "Example Securities");
        register.loginIdField.setText("10001");
        // Done on the keyboard submits the dialog the same way as the confirm button.
        register.loginIdField.views.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // B1/10001 is already registered, so the server refuses the duplicate with code 30037 and
        // its list stays unchanged.
        assertTrue(AppHost.waitFor(() -> message("(30037)")));
        assertEquals(List.of("B1/10001"), host.server.brokerAccounts("demo"));
    }

    @Test
    public void aLeftSwipeAndDeleteRemovesTheSwipedRow() throws Exception {
        host.registerBrokerAccountElsewhere("B2", "20001");
        host.registerBrokerAccountElsewhere("B1", "10001");
        host.registerBrokerAccountElsewhere("B3", "30001");
        openBrokersPage(3);
        // With the default sort by broker name, the B3 account comes first.
        assertEquals("Demo Capital 30001", rows().get(0));
        swipeLeftAndDelete(brokerRows().get(0));
        assertTrue(AppHost.waitFor(() -> rows().size() == 2));
        assertEquals(List.of("Example Securities 10001", "Sample Brokerage 20001"), rows());
        // Deleting the row removes only B3 on the server. B2 and B1 keep their registration order
        // there, while the table sorts by name.
        assertEquals(List.of("B2/20001", "B1/10001"), host.server.brokerAccounts("demo"));

        // The account disappears on the server while the row is still shown, so deleting row 1
        // (Sample Brokerage 20001) asks for an account the server no longer has.
        host.removeBrokerAccountElsewhere("B2", "20001");
        swipeLeftAndDelete(brokerRows().get(1));
        // The server refuses that deletion with code 30055, and its list keeps only B1.
        assertTrue(AppHost.waitFor(() -> message("(30055)")));
        assertEquals(List.of("B1/10001"), host.server.brokerAccounts("demo"));
    }

    @Test
    public void tappingAHeaderCyclesTheSortOrder() throws Exception {
        host.registerBrokerAccountElsewhere("B2", "20001");
        host.registerBrokerAccountElsewhere("B1", "10001");
        host.registerBrokerAccountElsewhere("B3", "30001");
        openBrokersPage(3);
        List<String> byName = List.of("Demo Capital 30001", "Example Securities 10001", "Sample Brokerage 20001");
        assertEquals(byName, rows());
        // Column 2 cycles ascending by login ID (10001, 20001, 30001), then descending (30001,
        // 20001, 10001), then back to the default by-name order.
        tapHeader(2);
        assertEquals(List.of("Example Securities 10001", "Sample Brokerage 20001", "Demo Capital 30001"), rows());
        tapHeader(2);
        assertEquals(List.of("Demo Capital 30001", "Sample Brokerage 20001", "Example Securities 10001"), rows());
        // While a column is sorted descending, its header cell is an ImageView that is shown.
        assertTrue(header().items.get(2) instanceof ImageView && ((ImageView) header().items.get(2)).isShown());
        tapHeader(2);
        assertEquals(byName, rows());
        // The first tap on column 1 sorts ascending by name, which matches the default order. Only
        // the second tap reverses it to Sample, Example, Demo.
        tapHeader(1);
        assertEquals(byName, rows());
        tapHeader(1);
        assertEquals(List.of("Sample Brokerage 20001", "Example Securities 10001", "Demo Capital 30001"), rows());
    }

    // ---- helpers

    /** Logs on as demo, opens my brokers from the drawer and waits for its rows. */
    private void openBrokersPage(int rows) throws Exception {
        main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        AppHost.openDrawerItem(main, 2);
        // The page and its table view must exist before rows are counted. Otherwise page() below
        // could find no fragment.
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, MyBrokersFragment.class) && main.findViewById(R.id.view_table) != null));
        // settle lets the queued work finish before the row count is waited for.
        AppHost.settle();
        // The int parameter and the rows() method have the same name, and Java keeps them apart.
        // For example, openBrokersPage(3) waits until three rows are shown.
        assertTrue(AppHost.waitFor(() -> rows().size() == rows));
    }

    /**
     * Collects the laid-out children whose tag is a BrokerRow and that are shown. The header's tag
     * is a TableHeaderHolder, so it is skipped.
     */
    private List<BrokerRow> brokerRows() {
        List<BrokerRow> rows = new ArrayList<>();
        ListView list = AppHost.page(main, MyBrokersFragment.class).tableView.listViews.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof BrokerRow && list.getChildAt(i).isShown()) {
                rows.add((BrokerRow) list.getChildAt(i).getTag());
            }
        }
        return rows;
    }

    /** The rows the table shows, "broker loginId", top to bottom. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (BrokerRow row : brokerRows()) {
            rows.add(row.views.title.getText() + " " + row.views.subtitle.getText());
        }
        return rows;
    }

    /**
     * The header is the ListView's first child, and its tag is the holder whose views hold the
     * column cells.
     */
    private TableHeaderHolder header() {
        return (TableHeaderHolder) AppHost.page(main, MyBrokersFragment.class).tableView.listViews.listView.getChildAt(0).getTag();
    }

    /**
     * Clicks one of the header's left columns and then settles, so the table has been re-sorted
     * when the caller reads rows().
     */
    private void tapHeader(int column) {
        header().views.leftColumns.getChildAt(column).performClick();
        AppHost.settle();
    }

    /** Slides the row to the left, then taps Delete. */
    private void swipeLeftAndDelete(BrokerRow row) {
        LinearLayoutWithDeleteButton slide = row.swipeRow;
        AppHost.swipeRowLeft(slide);
        // A completed swipe adds the delete button as a second child next to the row's content.
        assertEquals(2, slide.getChildCount());
        TextView delete = (TextView) slide.getChildAt(1);
        assertEquals(main.getString(R.string.button_text_delete), delete.getText().toString());
        delete.performClick();
    }

    /**
     * The add button opens an AccountDialog in register-broker mode. settle makes sure the dialog
     * is on top before it is read.
     */
    private AccountDialog openRegisterDialog() {
        main.findViewById(R.id.btn_Add).performClick();
        AppHost.settle();
        AccountDialog d = AppHost.topDialog();
        assertTrue(d.registerBrokerMode && d.isShowing());
        return d;
    }

    /**
     * Builds each adapter item fresh with getView(i, null, ...) and clicks the first one whose
     * visible texts contain the name exactly, passing the position as the id. It fails the test if
     * no broker matches.
     */
    private static void pickBroker(AccountDialog d, String name) {
        for (int i = 0; i < d.listView.getAdapter().getCount(); i++) {
            View item = d.listView.getAdapter().getView(i, null, d.listView);
            if (texts(item).contains(name)) {
                d.listView.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no broker " + name + " in the list");
    }

    private static void assertSame(Object expected, Object actual) {
        org.junit.Assert.assertSame(expected, actual);
    }

    /** Whether the topmost dialog shows a text containing this. */
    private static boolean message(String part) {
        AccountDialog d = AppHost.topDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).stream().anyMatch(s -> s.contains(part));
    }

    private static List<String> texts(AccountDialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /**
     * Depth-first, parent before children, so the order follows the layout. A hidden group
     * contributes nothing from its whole subtree.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
