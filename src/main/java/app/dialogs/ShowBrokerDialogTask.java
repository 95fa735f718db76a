/*
 * Shows an account dialog, typically posted to the UI thread, and records it in the current
 * activity's active dialogs; any failure is only printed.
 */
package app.dialogs;

import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

public final class ShowBrokerDialogTask implements Runnable {
   public final AccountDialog dialog;

    public ShowBrokerDialogTask(AccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
      try {
         this.dialog.show();
         // The dialog is tracked only after show returns without throwing.
         AppDelegate.currentActivity.activeDialogs.add(this.dialog);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
