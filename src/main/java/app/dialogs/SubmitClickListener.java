/*
 * Submit handler for the account dialog that starts adding a broker login. It acts only when the
 * dialog has both a broker selection and a login ID field. It then shows the activity's progress
 * message, reveals the input-blocking view and the dialog's progress bar, and runs
 * BrokerInfoAddRequest with the selected broker key and the typed login ID.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import app.alert.api.BrokerInfoAddRequest;
import app.alert.ui.LoginBaseActivity;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

public final class SubmitClickListener implements DialogInterface.OnClickListener {
    public final AccountDialog dialog;

    public SubmitClickListener(AccountDialog account) {
        dialog = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginBaseActivity activity;
        View view;
        if (this.dialog.brokerSelection != null && this.dialog.loginIdField != null) {
            activity = AppDelegate.currentActivity;
            if (activity != null) {
                activity.showProgressMessage(null, true, false);
            }

            view = this.dialog.findViewById(R.id.view_BlockInput);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            ProgressBar progressBar = this.dialog.loadingProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            (new BrokerInfoAddRequest(this.dialog)).execute(new String[]{this.dialog.brokerSelection.key, this.dialog.loginIdField.getText().toString()});
        }
    }
}
