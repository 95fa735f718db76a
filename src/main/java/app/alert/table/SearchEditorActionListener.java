/*
 * Ends editing when the keyboard's Done action fires: the cursor is dismissed, the field loses
 * focus and the adapter's edit flags are cleared.
 */
package app.alert.table;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.dialogs.AppUtils;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final AlertListAdapter adapter;

    public SearchEditorActionListener(AlertListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Dismiss the cursor, clear the focus and reset the edit flags
            AppUtils.dismissCursor(this.adapter.activity);
            v.clearFocus();
            this.adapter.isFocusRequested = false;
            this.adapter.isDeleteRequested = false;
            this.adapter.isRowPending = false;
        }
        // Every editor action is reported as handled, including ones other than Done, so the
        // TextView's default action handling is skipped.
        return true;
    }
}
