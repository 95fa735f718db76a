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
        // Stays 1 only when a request was sent. Every path that sends nothing sets it to 0.
        int i = 1;
        int size = AppDelegate.currentActivity.activeDialogs.size();
        // the dialog below this one on the stack holds the entered values
        int i2 = size - 2;
        // Needs at least two open dialogs. With one, the click does nothing. The upper bound
        // always holds here.
        if (i2 >= 0 && i2 < size) {
            AccountDialog accountDialog = (AccountDialog) AppDelegate.currentActivity.activeDialogs.get(i2);
            LoginBaseActivity loginBaseActivity;
            String obj;
            String obj2;
            // In otp mode the lower dialog must have both SMS and email fields. Their text is sent
            // in that order.
            if (this.dialog.otpMode) {
                if (accountDialog.smsField == null || accountDialog.emailField == null) {
                    i = 0;
                } else {
                    loginBaseActivity = AppDelegate.currentActivity;
                    if (loginBaseActivity != null) {
                        loginBaseActivity.showProgressMessage(null, true, false);
                    }
                    ProgressBar loadingProgressBar = this.dialog.loadingProgressBar;
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }
                    obj = accountDialog.smsField.getText().toString();
                    obj2 = accountDialog.emailField.getText().toString();
                    AppUtils.debugEnabled = false;
                    new LogonCreateAccountRequest(AppDelegate.currentActivity).execute(new String[]{obj, obj2});
                }
            } else if (!this.dialog.verifyMode || accountDialog.loginIdField == null || accountDialog.brokerSelection == null) {
                i = 0;
            } else {
                loginBaseActivity = AppDelegate.currentActivity;
                if (loginBaseActivity != null) {
                    loginBaseActivity.showProgressMessage(null, true, false);
                }
                View findViewById = this.dialog.findViewById(R.id.view_BlockInput);
                if (findViewById != null) {
                    findViewById.setVisibility(View.VISIBLE);
                }
                ProgressBar loadingProgressBar = this.dialog.loadingProgressBar;
                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
                obj = accountDialog.brokerSelection.key;
                obj2 = accountDialog.loginIdField.getText().toString();
                AppUtils.debugEnabled = false;
                // This request gets this dialog, while the otp request gets the activity.
                new BrokerInfoAddRequest(this.dialog).execute(new String[]{obj, obj2});
            }
            // Runs only after a send. It clears the code field and disables requestButton, so the
            // button cannot submit again until something re-enables it. requestButton is used
            // without a null check and must be set.
            if (i != 0) {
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
