/*
 * Click handler that sends whichever activity AppDelegate holds as current at click time back to
 * its login screen.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.teldatix.afealertpro.AppDelegate;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      AppDelegate.currentActivity.showLoginScreen();
   }
}
