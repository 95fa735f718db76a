/*
 * Shows the given dialog and then records it in the current activity's activeDialogs; if showing
 * or recording throws, the error is printed and the dialog is not recorded.
 */
package app.dialogs;

import com.teldatix.afealertpro.AppDelegate;

import app.ui2.AccountDialog;

public final class ShowDialogOnUiRunnable implements Runnable {
    public final AccountDialog dialog;

    public ShowDialogOnUiRunnable(AccountDialog alert) {
        dialog = alert;
    }

    @Override
    public void run() {
        try {
            dialog.show();
            AppDelegate.currentActivity.activeDialogs.add(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
