/*
 * Click handler that shows the progress message on the current activity, if one is set. It then
 * re-enables error dialogs on the stored activity and starts that activity's load tasks.
 */
package app.alert.ui;

import android.content.DialogInterface;

import com.teldatix.afealertpro.AppDelegate;

/**
 * Listener to clear the current session and start load tasks.
 */
public class ClearSessionListener implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public ClearSessionListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AppDelegate.currentActivity != null) {
            AppDelegate.currentActivity.showProgressMessage(null, true, false);
        }
        // The flag is set before startLoadTasks runs, the reverse of the order used in
        // DismissAndResetListener.
        activity.errorDialogEnabled = true;
        activity.startLoadTasks();
    }
}
