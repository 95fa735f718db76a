/*
 * Timer task that clears AppDelegate.firstRun and, when the timer fires, dismisses the given
 * dialog if it is still showing.
 */
package app.dialogs;

import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;

import java.util.TimerTask;

public final class DismissDialogTask extends TimerTask {
   public final AccountDialog dialog;

    public DismissDialogTask(AccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
      AppDelegate.firstRun = false;
      // firstRun is cleared either way; a closed dialog is not dismissed again.
      if (this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

   }
}
