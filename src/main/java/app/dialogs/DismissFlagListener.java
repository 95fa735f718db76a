/*
 * Dismiss callback that sets errorDialogEnabled back to true on the held activity, and does
 * nothing at all when that activity is null.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.alert.ui.LoginBaseActivity;

public final class DismissFlagListener implements DialogInterface.OnDismissListener {
   public final LoginBaseActivity activity;

    public DismissFlagListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
      LoginBaseActivity current = this.activity;
      if (current != null) {
         current.errorDialogEnabled = true;
      }

   }
}
