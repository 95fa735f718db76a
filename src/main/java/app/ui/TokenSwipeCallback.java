/*
 * Handles swipes on the saved token list. Rows are never moved, and a swiped row opens a delete
 * prompt naming the broker and the token ID, with delete and cancel buttons.
 */
package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.model.CompositeKey;
import app.ui2.SwipeRemoveCallback;

import com.teldatix.afealertpro.R;

import java.util.Locale;

/**
 * Swipe-remove callback that carries its TokenListFragment, which ConfirmDeleteListener reaches
 * through it.
 */
public class TokenSwipeCallback extends SwipeRemoveCallback {
    public final TokenListFragment fragment;

    public TokenSwipeCallback(TokenListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are never reordered.
        return false;
    }

    /**
     * Asks before the swiped token is removed. Both buttons go to ConfirmDeleteListener, whose
     * refresh puts a kept row back in place.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Views in the list must be BrokerViewHolder instances; each holds the account key of its
        // row.
        CompositeKey key = ((BrokerViewHolder) viewHolder).account;
        String brokerName = AppData.getInstance().getLocalizedText(key.code, key.code);
        // Locale.US keeps the format fixed. Example: broker "Alpha" with title "12345" gives
        // "Alpha", a line break, then "ID: 12345".
        String message = String.format(Locale.US, "%s\nID: %s", brokerName, key.title);
        AppUtils.showDialog(fragment.activity, AppUtils.getStringSafe(R.string.LBL_SOFT_TOKEN), null, message,
                new ConfirmDeleteListener(this, key),
                AppUtils.getStringSafe(R.string.button_text_delete),
                AppUtils.getStringSafe(R.string.button_text_cancel), false, false, null);
    }
}
