/*
 * Dialog button listener that retries the account fetch on the given login activity and turns its
 * error dialogs back on, whichever button was pressed.
 */
package app.alert.ui;

import android.content.DialogInterface;

/**
 * Executes account fetch on click.
 */
public class AccountFetchRetryClickListener implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public AccountFetchRetryClickListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts the account fetch, then allows error dialogs again.
        activity.fetchAccountInfo();
        activity.errorDialogEnabled = true;
    }
}
