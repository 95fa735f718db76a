/*
 * Robolectric tests of account creation, OTP verification and password reset from the log-on
 * screen, run against the fake server held by AppHost. A new AppHost and activity are created
 * before each test and stopped after it. The tests drive dialogs through their public fields and
 * use AppHost.waitFor to wait for the top dialog to change, because requests finish
 * asynchronously. Helpers open the create-account dialog, fill its five fields in a fixed order,
 * and accept the agreement shown after a new account's first log-on.
 */
package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.teldatix.afealertpro.customview.CustEditText;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.alert.ui.LoginBaseActivity;
import app.ui.AlertSettingFragment;
import app.ui2.AccountDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppHost host;
    private LoginBaseActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = (LoginBaseActivity) host.launch(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void createAccountThenOtpLogsOn() {
        AccountDialog create = openCreateAccount();
        fill(create, "newuser", "secret1", "secret1", "98765432", "new@example.com");
        create.submitCreateButton.performClick();
        AccountDialog otp = waitForTop(d -> d.otpMode);
        // The remark shows only the last four digits of the SMS number: 98765432 becomes ****5432.
        assertEquals(main.getString(R.string.LBL_OTP_REMARK) + " ****5432", otp.remarkView.getText().toString());
        assertTrue(otp.requestTimeView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // While the countdown runs, the request button's text ends in a number in brackets and the
        // button is disabled.
        assertTrue(AppHost.waitFor(() -> otp.requestButton.getText().toString().matches(".*\\(\\d+\\)")));
        assertFalse(otp.requestButton.isEnabled());
        String code = host.server.lastOtp("98765432");
        assertNotNull(code);
        // Creating the account alone opens no session; one appears only after verification and the
        // agreement.
        assertFalse(host.server.sessions.containsValue("newuser"));

        otp.otpField.setText(code);
        otp.submitVerifyButton.performClick();
        acceptAgreement();
        assertTrue(main.activeDialogs.isEmpty());
        assertTrue(host.server.sessions.containsValue("newuser"));
    }

    @Test
    public void createAccountChecksItsFieldsAndShowsServerErrors() {
        // a log-on with an unknown login id (30005) offers to create the account
        AppHost.typeCredentials(main, "newuser", "secret1");
        main.findViewById(R.id.btn_Login).performClick();
        AccountDialog offer = waitForTop(d -> !d.createAccountMode);
        assertTrue(offer.messageView.getText().toString().endsWith("(30005)"));
        offer.positiveButton.performClick();
        AccountDialog create = waitForTop(d -> d.createAccountMode);
        // The offer dialog was replaced, not stacked under the create dialog.
        assertEquals(1, main.activeDialogs.size());
        create.submitCreateButton.performClick();
        AppHost.settle();
        for (CustEditText field : new CustEditText[]{create.loginIdField, create.passwordField, create.confirmPasswordField, create.smsField, create.emailField}) {
            // An empty submit flags all five fields as required.
            assertTrue(AppHost.required(field));
        }
        fill(create, "newuser", "secret1", "", "98765432", "new@example.com");
        create.submitCreateButton.performClick();
        AppHost.settle();
        // Only the empty confirm field stays flagged, while the filled fields lose the mark, and
        // the dialog stays open.
        assertTrue(AppHost.required(create.confirmPasswordField));
        assertFalse(AppHost.required(create.loginIdField));
        assertEquals(1, main.activeDialogs.size());

        fill(create, "newuser", "secret1", "secret2", "98765432", "new@example.com");
        create.submitCreateButton.performClick();
        // A mismatched confirm password is caught before any request, with its own message.
        assertEquals(main.getString(R.string.MSG_CHG_LOGINPW_NOT_MATCH), AppHost.messageAndOk());

        fill(create, "demo", "secret1", "secret1", "98765432", "new@example.com");
        create.submitCreateButton.performClick();
        // The server rejects the login id demo, and its code 30002 ends the message.
        assertTrue(AppHost.messageAndOk().endsWith("(30002)"));
        fill(create, "newuser", "secret1", "secret1", "98-76", "new@example.com");
        // The Done action on the last field submits like the button; the SMS number 98-76 is
        // rejected with code 50003.
        create.emailField.views.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppHost.messageAndOk().endsWith("(50003)"));
        // the requests run one after another, so one sent with an empty or unmatched field would have had its OTP by now
        assertNull(host.server.lastOtp("newuser"));
        assertEquals(1, main.activeDialogs.size());
    }

    @Test
    public void otpChecksItsInputAndCanBeRequestedAgain() {
        // Two OTP seconds make the countdown end quickly, so the test can wait for the request
        // button to come back.
        host.server.otpSeconds = 2;
        AccountDialog create = openCreateAccount();
        // An empty email still reaches the OTP dialog.
        fill(create, "newuser", "secret1", "secret1", "98765432", "");
        create.submitCreateButton.performClick();
        AccountDialog otp = waitForTop(d -> d.otpMode);
        String first = host.server.lastOtp("98765432");

        // Verifying with an empty code only flags the field and keeps the same dialog on top.
        otp.submitVerifyButton.performClick();
        AppHost.settle();
        assertTrue(AppHost.required(otp.otpField));
        assertEquals(otp, AppHost.topDialog());

        // Picks a six-digit code that differs from the issued one, so verification must fail.
        otp.otpField.setText(first.equals("000000") ? "111111" : "000000");
        otp.submitVerifyButton.performClick();
        assertTrue(AppHost.messageAndOk().endsWith("(30034)"));

        assertTrue(AppHost.waitFor(() -> otp.requestButton.isEnabled()));
        assertEquals(main.getString(R.string.BTN_REQUEST), otp.requestButton.getText().toString());
        // With zero seconds, the next code is the one later named expired, and verifying it is
        // rejected with 30035.
        host.server.otpSeconds = 0;
        otp.requestButton.performClick();
        // A new code together with an enabled button shows that the request finished and the
        // zero-second countdown ended.
        assertTrue(AppHost.waitFor(() -> !first.equals(host.server.lastOtp("98765432")) && otp.requestButton.isEnabled()));
        otp.otpField.setText(host.server.lastOtp("98765432"));
        otp.otpField.views.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppHost.messageAndOk().endsWith("(30035)"));

        // A long lifetime keeps the next countdown running, so the button stays disabled and the
        // new code verifies.
        host.server.otpSeconds = 120;
        String expired = host.server.lastOtp("98765432");
        otp.requestButton.performClick();
        assertTrue(AppHost.waitFor(() -> !expired.equals(host.server.lastOtp("98765432")) && otp.requestButton.getText().toString().matches(".*\\(\\d+\\)")));
        assertFalse(otp.requestButton.isEnabled());
        assertEquals(otp, AppHost.topDialog());
        otp.otpField.setText(host.server.lastOtp("98765432"));
        otp.submitVerifyButton.performClick();
        acceptAgreement();
        assertTrue(host.server.sessions.containsValue("newuser"));
    }

    @Test
    public void resetPasswordOpensThePortalPage() {
        main.findViewById(R.id.btn_Reset).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The reset page address is built on the fake server's base URL.
        assertEquals(host.server.url() + "/asweb/UserResetPassword.aspx", browse.getData().toString());
    }

    // ---- helpers

    private AccountDialog openCreateAccount() {
        main.findViewById(R.id.btn_CreateAccount).performClick();
        return waitForTop(d -> d.createAccountMode);
    }

    /**
     * Sets the fields in dialog order; an empty string leaves a field blank for the required
     * checks.
     */
    private static void fill(AccountDialog d, String login, String password, String confirm, String sms, String email) {
        d.loginIdField.setText(login);
        d.passwordField.setText(password);
        d.confirmPasswordField.setText(confirm);
        d.smsField.setText(sms);
        d.emailField.setText(email);
    }

    private AccountDialog waitForTop(Predicate<AccountDialog> kind) {
        // On timeout the message lists the visible texts, showing which screen was reached
        // instead.
        assertTrue("no such dialog; screen: " + AppHost.visibleTexts(main),
            AppHost.waitFor(() -> AppHost.topDialog() != null && AppHost.topDialog().isShowing() && kind.test(AppHost.topDialog())));
        return AppHost.topDialog();
    }

    /** A new account sees the agreement after its first log-on; accepting it leads to the alert settings page. */
    private void acceptAgreement() {
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.view_Agreement).isShown()));
        main.findViewById(R.id.button).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, AlertSettingFragment.class)));
    }
}
