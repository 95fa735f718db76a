/*
 * Keeps the inner edit text's actionMode field pointing at the live action mode: it is stored on
 * create and cleared on destroy. Other code can then finish it, as the input connection does
 * before arrow-key cursor moves.
 */
package app.ui2;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.teldatix.afealertpro.customview.CustEditText;

public class EditTextActionModeCallback implements ActionMode.Callback {

    private final CustEditText.InnerEditText editText;

    public EditTextActionModeCallback(CustEditText.InnerEditText editText) {
        this.editText = editText;
    }

    @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        editText.actionMode = mode;
        return true;
    }

    @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return true; }
    /**
     * Returning false leaves every menu item to the default handling.
     */
    @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        editText.actionMode = null;
    }
}
