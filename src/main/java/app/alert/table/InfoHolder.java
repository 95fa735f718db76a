/*
 * Caches an info cell's row, label, content and edit icon views, so InfoAdapter can restyle a
 * recycled cell without lookups.
 */
package app.alert.table;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class InfoHolder {
    public View rowView;
    public TextView labelView;
    public TextView contentView;
    public ImageView editIcon;
}
