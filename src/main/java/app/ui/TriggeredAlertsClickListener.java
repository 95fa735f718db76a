/*
 * Switches the triggered-message screen to the triggered-alerts category and reloads its data.
 */
package app.ui;

import android.view.View;

public class TriggeredAlertsClickListener implements View.OnClickListener {
    public final TriggeredMessageFragment host;

    public TriggeredAlertsClickListener(TriggeredMessageFragment triggeredMessageFragment) {
        host = triggeredMessageFragment;
    }
    public void onClick(View view) {
        // The mode is static and is set before refreshData, so the refresh reads the new category.
        TriggeredMessageFragment.viewMode = AlertCategory.TriggeredAlerts;
        host.refreshData();
    }
}
