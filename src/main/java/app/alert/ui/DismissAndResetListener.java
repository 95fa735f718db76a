/*
 * Click handler that shows a progress message on the current activity, if one is set. It then
 * starts the stored activity's load tasks and re-enables its error dialogs.
 */
package app.alert.ui;

import android.content.DialogInterface;

import com.teldatix.afealertpro.AppDelegate;

/**
 * Handles reset selection by fetching accounts.
 */
public class DismissAndResetListener implements DialogInterface.OnClickListener {

    public final LoginBaseActivity activity;

    public DismissAndResetListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginBaseActivity currentActivity = AppDelegate.currentActivity;
        if (currentActivity != null) {
            currentActivity.showProgressMessage(null, true, false);
        }
        activity.startLoadTasks();
        // The flag is set only after startLoadTasks returns, so anything that call checks
        // synchronously still sees the previous value.
        activity.errorDialogEnabled = true;
    }
}
