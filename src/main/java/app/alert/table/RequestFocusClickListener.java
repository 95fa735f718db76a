/*
 * On click, resets the adapter's focus, delete and pending-row flags, then gives focus to the
 * row's frame, taking it from any text field, and hides the cursor. The cast requires the
 * adapter's context to be an Activity.
 */
package app.alert.table;

import android.app.Activity;
import android.view.View;

import app.dialogs.AppUtils;

public class RequestFocusClickListener implements View.OnClickListener {
    public final AlertListAdapter owner;
    public final RowViewHolder holder;

    public RequestFocusClickListener(AlertListAdapter owner,
                                    RowViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.owner.isFocusRequested = false;
        this.owner.isDeleteRequested = false;
        this.owner.isRowPending = false;
        this.holder.frame.requestFocus();
        AppUtils.dismissCursor((Activity) this.owner.context);
    }
}
