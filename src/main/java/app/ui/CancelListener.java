package app.ui;

import android.content.DialogInterface;

/**
 * An empty listener for cancelling a dialog
 */
public class CancelListener implements DialogInterface.OnCancelListener{
    /**
     * Cancelling does nothing, and the fragment passed in is not kept.
     */
    @SuppressWarnings("unused")
    public CancelListener(TriggeredMessageFragment fragment) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
