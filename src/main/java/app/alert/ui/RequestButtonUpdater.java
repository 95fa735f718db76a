/*
 * UI-thread runnable that sets the request button label to the request text plus a countdown
 * suffix. It enables the button only when no seconds remain. The activity argument is not stored.
 */
package app.alert.ui;

import android.widget.Button;

import app.dialogs.AppUtils;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.R;

/**
 * Runnable that updates the request button text with remaining seconds.
 */
public class RequestButtonUpdater implements Runnable {
    public final AccountDialog dialog;
    public final String suffix;
    public final int seconds;

    public RequestButtonUpdater(LoginBaseActivity activity, AccountDialog dialog, String suffix, int seconds) {
        this.dialog = dialog;
        this.suffix = suffix;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        Button requestButton = dialog.requestButton;
        if (requestButton != null) {
            requestButton.setText(AppUtils.getStringSafe(R.string.BTN_REQUEST) + suffix);
            // Example: seconds 47 keeps the button disabled, while 0 or any negative value enables
            // it.
            dialog.requestButton.setEnabled(seconds <= 0);
        }
    }
}
