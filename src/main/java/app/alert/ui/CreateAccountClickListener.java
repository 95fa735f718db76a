/*
 * On the positive button, clicks the activity's create-account button programmatically if it
 * exists in the current layout.
 */
package app.alert.ui;

import android.content.DialogInterface;
import android.widget.Button;

import com.teldatix.afealertpro.R;

public class CreateAccountClickListener implements DialogInterface.OnClickListener {
  public final LoginBaseActivity activity;

  public CreateAccountClickListener(final LoginBaseActivity parent) {
    activity = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, final int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      final Button btn = activity.findViewById(R.id.btn_CreateAccount);
      if (btn != null) {
        btn.performClick();
      }
    }
    // Re-enabled for every button, not only the positive one.
    activity.errorDialogEnabled = true;
  }
}
