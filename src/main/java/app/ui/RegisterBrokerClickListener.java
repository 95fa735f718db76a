/*
 * Builds the broker registration dialog when its button is clicked. It is an AccountDialog in
 * register-broker mode, with a submit button, a cancel button that does nothing and a
 * DismissListener bound to the main activity. A ShowDialogTask posted to the UI thread of
 * AppDelegate.currentActivity then shows it.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.dialogs.AppUtils;
import app.dialogs.DismissListener;
import app.dialogs.NoopClickListener;
import app.dialogs.ShowDialogTask;
import app.dialogs.SubmitClickListener;
import app.ui2.AccountDialog;
import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

/**
 * A button listener that shows the broker registration dialog
 */
public class RegisterBrokerClickListener implements View.OnClickListener
{
    public final MainActivity activity;
    
    /**
     * The activity is used only to build the dialog and its dismiss listener.
     */
    public RegisterBrokerClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View eventView) {
        // Create the registration dialog
        AccountDialog confirmDialog = new AccountDialog(activity);
        confirmDialog.setTitle(R.string.LBL_REGISTER_BROKER);

        SubmitClickListener submitClickListener = new SubmitClickListener(
                confirmDialog);
        confirmDialog.setPositiveButton(AppUtils.getStringSafe(R.string.button_submit_alert),
                submitClickListener);

        // Cancelable, but not by touching outside of the dialog
        confirmDialog.registerBrokerMode = true;
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnDismissListener(new DismissListener(activity));

        // Add the cancel button
        NoopClickListener cancelClickListener = new NoopClickListener();
        confirmDialog.setNegativeButton(AppUtils.getStringSafe(
                R.string.button_text_cancel), cancelClickListener);

        // Show the dialog on the UI thread
        ShowDialogTask task = new ShowDialogTask(confirmDialog);
        Activity currentActivity = AppDelegate.currentActivity;
        // With no current activity the dialog is built but never shown; the activity that posts it
        // may differ from the one it was built with.
        if (currentActivity != null) {
            currentActivity.runOnUiThread(task);
        }
    }
}
