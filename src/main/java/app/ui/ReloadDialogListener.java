/*
 * On any button press of its dialog, reloads the owning AlertListFragment's alerts and then sets
 * errorDialogEnabled back to true on its main activity.
 */
package app.ui;

import android.content.DialogInterface;

public class ReloadDialogListener implements DialogInterface.OnClickListener {
    public final AlertListFragment owner;

    public ReloadDialogListener(AlertListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.refreshAlerts();
        owner.mainActivity.errorDialogEnabled = true;
    }
}
