package app.ui;

import android.content.DialogInterface;

/**
 * A button listener for sending another request if the previous one failed
 */
public class MessageRetryClickListener implements DialogInterface.OnClickListener
{
    public final TriggeredMessageFragment settingsDialog;

    @SuppressWarnings("unused")
    public MessageRetryClickListener(TriggeredMessageFragment alertDialog)
    {
        this.settingsDialog = alertDialog;
    }

    @Override
    public void onClick(DialogInterface callbacks, int paramInt)
    {
        // Reloads first, then turns error dialogs back on so a new failure can show one.
        settingsDialog.refreshData();
        settingsDialog.activity.errorDialogEnabled = true;
    }
}
