/*
 * Cancels every selection action mode on an alert row's text fields by answering false to each
 * callback, so Android shows no selection menu.
 */
package app.alert.table;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Text selection callback of the stock, SMS and email fields of an alert row. No action mode is
 * started, so the cut, copy and paste bar never opens over the row. The owner argument is
 * ignored.
 */
public class EditSelectionCallback implements ActionMode.Callback {
    public EditSelectionCallback(AlertListAdapter owner) { }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false here makes Android abort the action mode before it is shown.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
