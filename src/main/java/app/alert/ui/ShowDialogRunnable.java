package app.alert.ui;

import app.ui2.AccountDialog;

/**
 * Runnable that shows the given account dialog when run.
 */
public class ShowDialogRunnable implements Runnable {
  public final AccountDialog dialog;

  public ShowDialogRunnable(final PasswordPromptListener inPrompt, final AccountDialog customView) {
    dialog = customView;
  }

  @Override
  public void run() {
    dialog.show();
  }
}
