/*
 * Runs after a global layout to give keyboard focus to one edit field of the row at an adapter
 * position. It finds the row's attached child and its RowViewHolder, and picks the field from the
 * adapter's request flags. It then puts the cursor at the end of the text, shows the soft keyboard
 * and clears all three flags.
 */
package app.alert.table;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FocusOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AlertListAdapter owner;
    public final int position;

    public FocusOnLayoutListener(AlertListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering at the start makes this a one-shot listener, so later layouts do not move
        // focus again.
        owner.parentFragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (null != owner.parentFragment.listView) {
            // position is an adapter position; the attached child views start at the first
            // visible one.
            View v = owner.parentFragment.listView.getChildAt(position - owner.parentFragment.listView.getFirstVisiblePosition());
            // getChildAt returns null for an index outside the attached children. For example,
            // position 2 with first visible 5 gives index -3, so an off-screen row is skipped and
            // the flags stay set.
            if (null != v) {
                RowViewHolder tempHolder = (RowViewHolder)v.getTag();
                if (null != tempHolder) {
                    EditText targetEdit = null;
                    // First true flag wins: isFocusRequested selects stockEdit, isDeleteRequested
                    // selects smsEdit, isRowPending selects emailEdit.
                    if (owner.isFocusRequested) {
                        targetEdit = tempHolder.stockEdit;
                    } else if (owner.isDeleteRequested) {
                        targetEdit = tempHolder.smsEdit;
                    } else if (owner.isRowPending) {
                        targetEdit = tempHolder.emailEdit;
                    }
                    if (null != targetEdit) {
                        targetEdit.requestFocus();
                        // Setting the selection at the text length puts the cursor after the last
                        // character, for example index 4 for "1234".
                        targetEdit.setSelection(targetEdit.getText().length());
                        targetEdit.setCursorVisible(true);
                        InputMethodManager imm = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(targetEdit, InputMethodManager.SHOW_IMPLICIT);
                        // The flags are cleared only when a field was focused; if no flag was set,
                        // nothing changes.
                        owner.isFocusRequested = false;
                        owner.isDeleteRequested = false;
                        owner.isRowPending = false;
                    }
                }
            }
        }
    }
}
