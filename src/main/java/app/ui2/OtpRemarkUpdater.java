/*
 * Runnable that fills the owning dialog's OTP remark with the label text followed by a masked copy
 * of the session's SMS number. It also shows the given message in the request-time view. Each view
 * is updated only if it exists.
 */
package app.ui2;

import android.widget.TextView;

import com.teldatix.afealertpro.R;

import app.dialogs.AppUtils;
import app.dialogs.SessionManager;

public class OtpRemarkUpdater implements Runnable {

    private final AccountDialog owner;
    private final String message;

    public OtpRemarkUpdater(AccountDialog accountDialog, AccountDialog owner, String message){

        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner != null) {
            if (owner.remarkView != null) {
                String mobileNumber = SessionManager.instance.sms;
                // mask all but the last four digits
                if (mobileNumber != null && mobileNumber.length() > 4) {
                    // For example 12345678 becomes ****5678; a number of four characters or fewer
                    // is shown as is.
                    mobileNumber = "****" + mobileNumber.substring(mobileNumber.length() - 4, mobileNumber.length());
                }
                owner.remarkView.setText(AppUtils.getStringSafe(R.string.LBL_OTP_REMARK) + " " + mobileNumber);
            }
            TextView requestTimeView = owner.requestTimeView;
            if (requestTimeView != null) {
                requestTimeView.setText(message);
            }
        }
    }
}
