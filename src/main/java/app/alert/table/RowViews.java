/*
 * View references that BrokerAdapterRow fills from its inflated layout and that
 * ImageUpdateRunnable writes to.
 */
package app.alert.table;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RowViews {
    public ImageView imageView = null;
    public TextView title = null;
    public ProgressBar progress = null;
}
