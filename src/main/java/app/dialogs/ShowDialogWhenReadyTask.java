/*
 * Runnable that shows a dialog on its activity if that activity is still alive; otherwise it
 * re-posts itself to whichever activity is now current, and once shown it records the dialog in
 * activeDialogs.
 */
package app.dialogs;

import android.app.Activity;

import app.alert.ui.LoginBaseActivity;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

public final class ShowDialogWhenReadyTask implements Runnable {
   public final boolean shouldShow;
   public final LoginBaseActivity activity;
   public final AccountDialog dialog;

   public ShowDialogWhenReadyTask(boolean shouldShow, LoginBaseActivity activity, AccountDialog dialog) {
      this.shouldShow = shouldShow;
      this.activity = activity;
       this.dialog = dialog;
   }

    @Override
    public void run() {
      try {
         // When shouldShow is true the task does nothing at all; retries are always built with
         // false.
         if (!this.shouldShow) {
            Activity target = this.activity;
            if (target != null && !target.isFinishing()) {
               this.dialog.show();
               // The dialog is recorded on the current activity's list, which can differ from
               // target.
               AppDelegate.currentActivity.activeDialogs.add(this.dialog);
            } else {
               // Retry on the current activity's UI thread, unless that is the finishing activity itself
               LoginBaseActivity current = AppDelegate.currentActivity;
               AccountDialog pending = this.dialog;
               ShowDialogWhenReadyTask retry = new ShowDialogWhenReadyTask(false, current, pending);
               // Retry only on a different, non-null activity, so the task never re-posts onto the
               // same finishing activity. Each retry checks its activity again before showing.
               if (current != null && current != target) {
                  current.runOnUiThread(retry);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
