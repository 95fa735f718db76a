/*
 * Dialog button that reloads the user's alerts. It shows progress when an activity is current,
 * sends a new GetUserAlertsRequest built with the settings fragment, and turns error dialogs back
 * on.
 */
package app.ui;

import android.content.DialogInterface;

import com.teldatix.afealertpro.AppDelegate;

import app.alert.api.GetUserAlertsRequest;
import app.alert.ui.LoginBaseActivity;

public class ReloadAlertsClickListener implements DialogInterface.OnClickListener
{
	public final AlertSettingFragment outer;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoginBaseActivity current = AppDelegate.currentActivity;
		if (current != null) {					
			current.setProgress(null, true);
		}
		new GetUserAlertsRequest(this.outer).execute(new String[0]);
		this.outer.activity.errorDialogEnabled = true;
	}

	public ReloadAlertsClickListener(AlertSettingFragment outer) {
		this.outer = outer;		
	}
}
