/*
 * Handles a submit click on an account dialog that sits on top of another account dialog in the
 * current activity's dialog list, reading its inputs from the dialog just below. In OTP mode it
 * sends a create-account logon request with SMS and email. In verify mode it sends a broker-info
 * add request with broker key and login id. After a send it shows progress, empties the OTP field
 * and disables the request button. With no lower dialog, missing fields or neither mode set,
 * nothing is sent and the UI is untouched.
 */
package app.ui2;

import android.view.View;
import android.widget.ProgressBar;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditText;

import app.alert.api.BrokerInfoAddRequest;
import app.alert.api.LogonCreateAccountRequest;
import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppUtils;

public class SubmitClickListener implements View.OnClickListener {
    public final AccountDialog dialog;

    public SubmitClickListener(AccountDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // sent starts at 1 and drops to 0 on every path that sends no request; only a nonzero
        // value runs the post-send UI update.
        int sent = 1;
        int size = AppDelegate.currentActivity.activeDialogs.size();
        // the dialog below this one on the stack holds the entered values
        int lowerIndex = size - 2;
        // With fewer than two active dialogs lowerIndex is negative and the click does nothing.
        // For example, size 3 gives index 1, the dialog directly beneath the top one at index 2.
        // The lower entry is cast to AccountDialog, so it must be one.
        if (lowerIndex >= 0 && lowerIndex < size) {
            AccountDialog accountDialog = (AccountDialog) AppDelegate.currentActivity.activeDialogs.get(lowerIndex);
            LoginBaseActivity loginBaseActivity;
            String firstArg;
            String secondArg;
            // OTP mode wins when both mode flags are set.
            if (this.dialog.otpMode) {
                if (accountDialog.smsField == null || accountDialog.emailField == null) {
                    sent = 0;
                } else {
                    loginBaseActivity = AppDelegate.currentActivity;
                    if (loginBaseActivity != null) {
                        // The progress message is shown before the request starts, so it is
                        // visible even if the request completes quickly.
                        loginBaseActivity.showProgressMessage(null, true, false);
                    }
                    ProgressBar loadingProgressBar = this.dialog.loadingProgressBar;
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }
                    // The SMS text and email text are passed as the request's two string
                    // arguments, in that order.
                    firstArg = accountDialog.smsField.getText().toString();
                    secondArg = accountDialog.emailField.getText().toString();
                    AppUtils.debugEnabled = false;
                    // This request is built with the current activity, while the verify path
                    // builds its request with this dialog.
                    new LogonCreateAccountRequest(AppDelegate.currentActivity).execute(new String[]{firstArg, secondArg});
                }
            } else if (!this.dialog.verifyMode || accountDialog.loginIdField == null || accountDialog.brokerSelection == null) {
                sent = 0;
            } else {
                loginBaseActivity = AppDelegate.currentActivity;
                if (loginBaseActivity != null) {
                    loginBaseActivity.showProgressMessage(null, true, false);
                }
                // Only the verify path shows the input-blocking view, and only if this dialog
                // contains one.
                View blockInput = this.dialog.findViewById(R.id.view_BlockInput);
                if (blockInput != null) {
                    blockInput.setVisibility(View.VISIBLE);
                }
                ProgressBar loadingProgressBar = this.dialog.loadingProgressBar;
                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
                // The selected broker's key comes first and the entered login id second.
                firstArg = accountDialog.brokerSelection.key;
                secondArg = accountDialog.loginIdField.getText().toString();
                AppUtils.debugEnabled = false;
                new BrokerInfoAddRequest(this.dialog).execute(new String[]{firstArg, secondArg});
            }
            // Runs after either request was started. The progress message and spinner are set
            // again here only when an activity is current, while the OTP field is emptied and the
            // request button disabled regardless.
            if (sent != 0) {
                CustEditText otpField = this.dialog.otpField;
                if (otpField != null) {
                    otpField.setText("");
                }
                this.dialog.requestButton.setEnabled(false);
                loginBaseActivity = AppDelegate.currentActivity;
                if (loginBaseActivity != null) {
                    loginBaseActivity.showProgressMessage(null, true, false);
                    ProgressBar loadingProgressBar = this.dialog.loadingProgressBar;
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
