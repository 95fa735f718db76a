/*
 * Click handler that shows the progress message on the current activity, if one is set. It then
 * starts the stored activity's load tasks and only afterwards re-enables its error dialogs.
 */
package app.alert.ui;

import android.content.DialogInterface;

import com.teldatix.afealertpro.AppDelegate;

/**
 * Kicks off load tasks on click.
 */
public class ResetDismissListener implements DialogInterface.OnClickListener {

    public final LoginBaseActivity activity;

    public ResetDismissListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AppDelegate.currentActivity != null) {
            AppDelegate.currentActivity.showProgressMessage(null, true, false);
        }
        activity.startLoadTasks();
        activity.errorDialogEnabled = true;
    }
}
