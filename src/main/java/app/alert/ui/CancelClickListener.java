/*
 * Cancels the clicked dialog, whatever button was pressed; the activity passed to the constructor
 * is not kept.
 */
package app.alert.ui;

import android.content.DialogInterface;

/**
 * Listener for cancellation.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(LoginBaseActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
