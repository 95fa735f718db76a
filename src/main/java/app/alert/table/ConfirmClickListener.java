/*
 * Dialog button handler that re-enables error dialogs on the current activity. It then replays a
 * synthetic tap on the stored view, followed by performClick, so the view reacts as if the user
 * had touched it.
 */
package app.alert.table;

import android.content.DialogInterface;
import android.view.View;

import com.teldatix.afealertpro.AppDelegate;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final AlertListAdapter owner;
    public final View view;

    public ConfirmClickListener(AlertListAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (AppDelegate.currentActivity != null)
            AppDelegate.currentActivity.errorDialogEnabled = true;
        this.view.dispatchTouchEvent(owner.createTapEvent());
        this.view.performClick();
    }
}
