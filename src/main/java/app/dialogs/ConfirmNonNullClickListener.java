/*
 * Click handler that returns the current activity to its login screen; requireNonNull fails fast
 * with NullPointerException when AppDelegate holds no current activity.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.teldatix.afealertpro.AppDelegate;

import java.util.Objects;

public final class ConfirmNonNullClickListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      Objects.requireNonNull(AppDelegate.currentActivity);
      AppDelegate.currentActivity.showLoginScreen();
   }
}
