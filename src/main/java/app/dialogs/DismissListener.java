/*
 * On dismiss, sets errorDialogEnabled back to true when the held activity is a LoginBaseActivity,
 * undoing what showDialog switches off; other activities and null are ignored.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import app.alert.ui.LoginBaseActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;

    public DismissListener(Activity abstractMasterActivity) {
        activity = abstractMasterActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Activity current = activity;
        if(current instanceof LoginBaseActivity) {
            ((LoginBaseActivity)current).errorDialogEnabled = true;
        }

    }
}
