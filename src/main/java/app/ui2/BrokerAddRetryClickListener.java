/*
 * Retries adding a broker. It picks an AccountDialog out of the activity's open dialogs, shows
 * progress and that dialog's loading bar, and sends its broker key and login id again. The reply
 * goes to owner, the dialog this listener was built for.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.View;

import app.alert.api.BrokerInfoAddRequest;

import com.teldatix.afealertpro.AppDelegate;

public class BrokerAddRetryClickListener implements DialogInterface.OnClickListener {

    private final AccountDialog owner;

    public BrokerAddRetryClickListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int dialogCount = AppDelegate.currentActivity.activeDialogs.size();
        // Targets the dialog below the top one. With 3 dialogs that is index 1; with 1 dialog it
        // is index 0; with none, nothing is sent.
        int backIndex = dialogCount >= 2 ? dialogCount - 2 : dialogCount - 1;

        // backIndex is always below dialogCount, so this check only rules out an empty list, where
        // backIndex is -1.
        if (backIndex >= 0 && backIndex < dialogCount) {
            if (AppDelegate.currentActivity != null) {
                // Progress is shown before the request; the loading bar is shown only if the
                // target dialog has one.
                AppDelegate.currentActivity.showProgressMessage(null, true, false);
            }

            // The cast requires the dialog at that index to be an AccountDialog.
            AccountDialog target = (AccountDialog) AppDelegate.currentActivity.activeDialogs.get(backIndex);
            if (target.loadingProgressBar != null) {
                target.loadingProgressBar.setVisibility(View.VISIBLE);
            }

            BrokerInfoAddRequest req = new BrokerInfoAddRequest(owner);

            // Sends the target dialog's broker key and login id.
            req.execute(target.brokerSelection.key, target.loginIdField.getText().toString());
        }
        // Error dialogs are turned back on even when no request was sent.
        AppDelegate.currentActivity.errorDialogEnabled = true;
    }
}
