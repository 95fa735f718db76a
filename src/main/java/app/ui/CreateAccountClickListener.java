/*
 * Opens the account dialog in create-account mode when tapped. The dialog has a submit button that
 * runs the login flow and a cancel button that only closes it.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

import app.alert.ui.LoginBaseActivity;
import app.dialogs.ActivityFlagDismissListener;
import app.dialogs.AppUtils;
import app.dialogs.LoginClickListener;
import app.dialogs.NoOpOkClickListener;
import app.dialogs.ShowPopupRunnable;
import app.ui2.AccountDialog;

public class CreateAccountClickListener implements View.OnClickListener
{
	public final LoginFragment outer;

	@Override
	public void onClick(View v) {
		LoginBaseActivity activity = AppDelegate.currentActivity;
		AccountDialog dialog = new AccountDialog(activity);
		dialog.setTitle(R.string.LBL_CREATE_ACCOUNT);
		// This LoginClickListener is the app.dialogs one, which takes the dialog and the activity,
		// not the view listener in this package.
		dialog.setPositiveButton(AppUtils.getStringSafe(R.string.button_submit_alert), new LoginClickListener(dialog, activity));
		dialog.createAccountMode = true;
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new ActivityFlagDismissListener(activity));
		dialog.setNegativeButton(AppUtils.getStringSafe(R.string.button_text_cancel), new NoOpOkClickListener());
		ShowPopupRunnable shDialog = new ShowPopupRunnable(dialog);
		Activity currentActivity;
		// The dialog is shown on the UI thread only if an activity is still current; otherwise it
		// is built but never shown.
		if ((currentActivity = AppDelegate.currentActivity) != null) {
			currentActivity.runOnUiThread(shDialog);
		}
	}

	public CreateAccountClickListener(LoginFragment outer) {
		this.outer = outer;
	}
}
