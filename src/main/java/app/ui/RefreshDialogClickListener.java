/*
 * Dialog button handler for the brokers screen. It closes the dialog, reloads the owner fragment,
 * and then turns the activity's error dialogs back on.
 */
package app.ui;

import android.content.DialogInterface;

public class RefreshDialogClickListener  implements DialogInterface.OnClickListener {

    public final MyBrokersFragment owner;

    public RefreshDialogClickListener(MyBrokersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        owner.reload();
        owner.activity.errorDialogEnabled = true;
    }
}
