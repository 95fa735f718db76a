/*
 * Holds the token form fragment, so the confirm button of the overwrite prompt can save through
 * saveAccount. The dialog and button arguments are not looked at.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * The "yes" button of the overwrite prompt: the token is saved over the existing entry.
 */
public class OverwriteConfirmedListener implements DialogInterface.OnClickListener {

    private final TokenRegFragment host;

    public OverwriteConfirmedListener(TokenRegFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.saveAccount();
    }
}
