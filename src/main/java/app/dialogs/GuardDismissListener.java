/*
 * Dismiss callback that re-enables errorDialogEnabled on the held LoginBaseActivity when the
 * dialog it is attached to closes.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.alert.ui.LoginBaseActivity;

public final class GuardDismissListener implements DialogInterface.OnDismissListener {
   public final LoginBaseActivity activity;

    public GuardDismissListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
      LoginBaseActivity current = this.activity;
      // Because the field is already declared as LoginBaseActivity, instanceof here acts only as a
      // null check.
      if (current instanceof LoginBaseActivity) {
         current.errorDialogEnabled = true;
      }

   }
}
