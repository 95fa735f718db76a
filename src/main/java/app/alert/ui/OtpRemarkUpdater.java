/*
 * UI-thread runnable that writes the request time text into the dialog. It also shows the OTP
 * remark label followed by the OTP, masked when long. Each view is updated only if both the dialog
 * and that view exist.
 */
package app.alert.ui;

import android.widget.TextView;

import app.ui2.AccountDialog;

import com.teldatix.afealertpro.R;

/**
 * Runnable that updates the request time and OTP remark text views.
 */
public class OtpRemarkUpdater implements Runnable {
    public final LoginBaseActivity activity;
    public final AccountDialog dialog;
    public final String text;
    public final String otp;

    public OtpRemarkUpdater(LoginBaseActivity activity, AccountDialog dialog, String text, String otp) {
        this.activity = activity;
        this.dialog = dialog;
        this.text = text;
        this.otp = otp;
    }

    @Override
    public void run() {
        if (dialog != null && dialog.requestTimeView != null) {
            dialog.requestTimeView.setText(text);
        }

        if (dialog != null && dialog.remarkView != null) {
            String otpText = otp;
            // Values longer than four characters keep only their last four, so "12345678" is shown
            // as "****5678". Values of four or fewer characters are shown unchanged, and null
            // appears as "null".
            if (otpText != null && otpText.length() > 4) {
                int len = otpText.length();
                otpText = "****" + otpText.substring(len - 4, len);
            }
            dialog.remarkView.setText(activity.getString(R.string.LBL_OTP_REMARK) + " " + otpText);
        }
    }
}
