/*
 * Dialog button handler that retries loading the broker at the owner's pendingPosition, then
 * re-enables error dialogs. It does not dismiss the dialog itself.
 */
package app.ui;

import android.content.DialogInterface;

public class RetryDialogClickListener implements DialogInterface.OnClickListener {

    public final MyBrokersFragment owner;

    public RetryDialogClickListener(MyBrokersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.loadBroker(owner.pendingPosition);
        owner.activity.errorDialogEnabled = true;
    }
}
