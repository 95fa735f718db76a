/*
 * Dismiss callback that sets errorDialogEnabled back to true on the held activity, but only when
 * that activity is a LoginBaseActivity.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import app.alert.ui.LoginBaseActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
   public final Activity activity;

   public ActivityDismissListener(Activity activity) {
       this.activity = activity;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {
      // instanceof is false for null, so a null or non-login activity turns dismissal into a
      // no-op.
      if (this.activity instanceof LoginBaseActivity) {
         ((LoginBaseActivity)this.activity).errorDialogEnabled = true;
      }

   }
}
