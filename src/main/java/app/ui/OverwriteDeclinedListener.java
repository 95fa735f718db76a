/*
 * Holds the token form fragment, so the decline button of the overwrite prompt can empty its key
 * field.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * The "no" button of the overwrite prompt: nothing is saved and the key field is cleared, so a
 * fresh key has to be entered.
 */
public class OverwriteDeclinedListener implements DialogInterface.OnClickListener {

    private final TokenRegFragment host;

    public OverwriteDeclinedListener(TokenRegFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // keyEdit may not be set yet, in which case the tap does nothing.
        if (host.keyEdit != null) host.keyEdit.setText("");
    }
}
