/*
 * Handles the buttons of a password prompt dialog: the positive button logs in again with the
 * current session username and the typed password, and the negative one returns to the login
 * screen.
 */
package app.alert.ui;

import android.content.DialogInterface;

import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.ui2.AccountDialog;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
  public final PasswordPromptListener parent;
  public final AccountDialog dialog;

  public ConfirmClickListener(final PasswordPromptListener prompt, final AccountDialog passwordDialog) {
    parent = prompt;
    dialog = passwordDialog;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    LoginBaseActivity target;
    String username, password, staticPassword;

    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        target = parent.activity;
        target.errorDialogEnabled = true;
        AppUtils.dismissCursor(target);
        username = SessionManager.instance.username;
        password = "";
        // The typed text is used only while the dialog shows its password field; otherwise an
        // empty alternate password is sent.
        if (dialog.passwordVisible && dialog.passwordInput != null) {
          password = dialog.passwordInput.getText().toString();
        }
        staticPassword = "";

        target = parent.activity;
        SessionManager.instance.username = username;
        // The typed value goes into alternatePassword while password is cleared, and
        // pushWarningShown is reset before login starts.
        SessionManager.instance.alternatePassword = password;
        SessionManager.instance.password = staticPassword;
        target.pushWarningShown = false;
        SessionManager.instance.login(target);
        parent.activity.setProgress(null, true);
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        target = parent.activity;
        target.showLoginScreen();
        break;
      default:
        // Other buttons return here, so the dialog is not cancelled.
        return;
    }
    dialogInterface.cancel();
  }
}
