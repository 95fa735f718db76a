/*
 * Holds the cached label view of one NonStockAdapter row.
 */
package app.alert.table;

import android.widget.TextView;

public class ItemViewHolder {
    public TextView label;

    public ItemViewHolder() {

    }
} //---> ItemViewHolder class ends
