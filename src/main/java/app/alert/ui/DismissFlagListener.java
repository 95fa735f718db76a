/*
 * Click handler that re-enables error dialogs on the activity and dismisses the clicked dialog,
 * whatever button was pressed.
 */
package app.alert.ui;

import android.content.DialogInterface;

/**
 * Listener for dialog dismissal flag.
 */
public class DismissFlagListener implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public DismissFlagListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.errorDialogEnabled = true;
        dialog.dismiss();
    }
}
