/*
 * On dialog dismissal, hides the connecting indicator, then clears progress if the login view is
 * visible or switches back to the login screen otherwise.
 */
package app.alert.ui;

import android.content.DialogInterface;
import android.view.View;

import com.teldatix.afealertpro.R;

public class LoginDismissListener implements DialogInterface.OnDismissListener {
  public final LoginBaseActivity activity;

  public LoginDismissListener(final LoginBaseActivity parent) {
    activity = parent;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.setConnectingVisible(false);
    final View login = activity.findViewById(R.id.view_Login);
    if (login != null && login.getVisibility() == View.VISIBLE) {
      activity.setProgress(null, false);
    } else {
      activity.showLoginScreen();
    }
  }
}
