/*
 * On the positive button, sends the task to the background and then kills the app's own process;
 * other buttons do nothing.
 */
package app.alert.ui;

import android.content.DialogInterface;
import android.os.Process;

public class ExitClickListener implements DialogInterface.OnClickListener {
  public final LoginBaseActivity activity;

  public ExitClickListener(final LoginBaseActivity parent) {
    activity = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, final int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      activity.moveTaskToBack(true);
      Process.killProcess(Process.myPid());
    }
  }
}
