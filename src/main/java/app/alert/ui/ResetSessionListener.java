/*
 * Click handler that shows the progress message on the current activity, if one is set. It then
 * re-enables error dialogs on the stored activity and only after that starts its load tasks.
 */
package app.alert.ui;

import android.content.DialogInterface;

import com.teldatix.afealertpro.AppDelegate;

/**
 * Resets current session and restarts login process.
 */
public class ResetSessionListener implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public ResetSessionListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AppDelegate.currentActivity != null) {
            AppDelegate.currentActivity.showProgressMessage(null, true, false);
        }
        activity.errorDialogEnabled = true;
        activity.startLoadTasks();
    }
}
