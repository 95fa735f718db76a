package app.alert.ui;

import android.content.DialogInterface;

/**
 * Executes account fetch on click.
 */
public class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public ConfirmClickListener2(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts the account fetch, then allows error dialogs again.
        activity.fetchAccountInfo();
        activity.errorDialogEnabled = true;
    }
}
