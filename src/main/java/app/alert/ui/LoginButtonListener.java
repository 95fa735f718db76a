/*
 * After any dialog button, restores the login button's label and hides progress when that button
 * is in the layout, or starts a login otherwise.
 */
package app.alert.ui;

import android.content.DialogInterface;
import android.widget.Button;

import com.teldatix.afealertpro.R;

public class LoginButtonListener implements DialogInterface.OnClickListener {
  public final LoginBaseActivity activity;

  public LoginButtonListener(final LoginBaseActivity parent) {
    activity = parent;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    Button loginBtn = activity.findViewById(R.id.btn_Login);
    if (loginBtn != null) {
      loginBtn.setText(R.string.button_text_login);
      activity.setProgress(null, false);
    } else {
      activity.login();
    }
    // Set for whichever button was pressed.
    activity.errorDialogEnabled = true;
  }
}
