/*
 * Click listener bound to one row position that asks its TableCallback, which must be a
 * TableAdapter, to run a Delete row action for that row.
 */
package app.ui2;

import android.view.View;

import app.table.row.TableAdapter;
import app.table.row.TableCallback;
import app.dialogs.SortField;

import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

public class DeleteClickListener implements View.OnClickListener {
    public final LinearLayoutWithDeleteButton button;
    public final TableCallback callback;
    public final int position;

    public DeleteClickListener(LinearLayoutWithDeleteButton button, TableCallback callback, int position) {
        this.button = button;
        this.callback = callback;
        this.position = position;
    }

    /**
     * Passes the button's root view, 0, the position captured at construction, SortField.Delete
     * and 99 to onRowAction; the clicked view itself is not passed.
     */
    @Override
    public void onClick(View view) {
        ((TableAdapter) this.callback).onRowAction(this.button.getRootView(), 0,
                this.position, SortField.Delete, 99);
    }
}
