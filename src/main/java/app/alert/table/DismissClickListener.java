/*
 * Dialog button handler that only re-enables error dialogs on the current activity, if there is
 * one. The adapter argument is not kept.
 */
package app.alert.table;

import android.content.DialogInterface;

import com.teldatix.afealertpro.AppDelegate;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(AlertListAdapter owner) { }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (AppDelegate.currentActivity != null)
            AppDelegate.currentActivity.errorDialogEnabled = true;
    }
}
