/*
 * Retry button of the error dialog shown after a failed triggered message load. It starts a new
 * load on the fragment and turns error dialogs back on in the fragment's activity.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * A button listener for sending another request if the previous one failed
 */
public class MessageRetryClickListener implements DialogInterface.OnClickListener
{
    public final TriggeredMessageFragment fragment;

    @SuppressWarnings("unused")
    public MessageRetryClickListener(TriggeredMessageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Reloads first, then turns error dialogs back on so a new failure can show one.
        fragment.refreshData();
        fragment.activity.errorDialogEnabled = true;
    }
}
