/*
 * Runnable that calls fetchOfflineBrokerList on the activity it was built with, on whichever
 * thread runs it.
 */
package app.alert.ui;

public class ReloadRunnable implements Runnable {
  public final LoginBaseActivity activity;

  public ReloadRunnable(final LoginBaseActivity parent) {
    activity = parent;
  }

  @Override
  public void run() {
    activity.fetchOfflineBrokerList();
  }
}
