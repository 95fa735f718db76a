/*
 * Dismiss callback that first passes the dismissal on to an optional wrapped listener, then sets
 * errorDialogEnabled on the held activity, so another dismiss action can run alongside the flag
 * reset.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.alert.ui.LoginBaseActivity;

public final class ChainedDismissListener implements DialogInterface.OnDismissListener {
   public final LoginBaseActivity activity;
   public final DialogInterface.OnDismissListener nextListener;

    public ChainedDismissListener(LoginBaseActivity activity, DialogInterface.OnDismissListener nextListener) {
        this.activity = activity;
        this.nextListener = nextListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
      LoginBaseActivity current = this.activity;
      if (current != null) {
         // The wrapped listener runs before the flag is set, and only when the activity is
         // non-null; a null activity skips both steps.
         if (this.nextListener != null) {
            this.nextListener.onDismiss(dialogInterface);
         }

         current.errorDialogEnabled = true;
      }

   }
}
