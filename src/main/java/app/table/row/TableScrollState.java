/*
 * Holds a table view and a float offset; the reset tasks reach the empty view through it.
 */
package app.table.row;

import app.ui2.ActionCallback;

import com.teldatix.afealertpro.customview.table.TableBaseView;

public class TableScrollState implements ActionCallback {
    public float scrollOffset;
    public final TableBaseView tableView;

    public TableScrollState(TableBaseView tableBaseView) {
        this.tableView = tableBaseView;
    }
}
