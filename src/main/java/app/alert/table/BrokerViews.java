/*
 * Holds the cell views that BrokerRow creates. Each field stays null until createCellView builds
 * that column.
 */
package app.alert.table;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class BrokerViews {
    public TextView title;
    public TextView subtitle;
    public ImageView imageView;
    public ProgressBar progress;
}
