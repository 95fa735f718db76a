/*
 * Wraps dialog.show() in a Runnable so the call can be handed to anything that runs Runnables.
 */
package app.alert.ui;

import app.ui2.AccountDialog;

public class ShowDialogRunnable implements Runnable {
  public final AccountDialog dialog;

  public ShowDialogRunnable(final PasswordPromptListener prompt, final AccountDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.show();
  }
}
