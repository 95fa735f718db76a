/*
 * Handles the answer to a delete confirmation for one token-list entry. The positive button
 * removes the key from AppData's noticeItems while holding that list's lock, then saves the token
 * list. Every button then refreshes the token list.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialogs.AppData;
import app.model.CompositeKey;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final TokenSwipeCallback callback;
    public final CompositeKey key;

    public ConfirmDeleteListener(TokenSwipeCallback callback, CompositeKey key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppData data = AppData.getInstance();
            CompositeKey removedKey = this.key;
            // A null key skips removal, but the list is still saved.
            if (removedKey != null) {
                synchronized(data.noticeItems) {
                    if (data.noticeItems.contains(removedKey)) {
                        data.noticeItems.remove(removedKey);
                    }
                }
            }
            this.callback.fragment.activity.saveTokenList();
        }

        this.callback.fragment.refreshTokenList();
    }
}
