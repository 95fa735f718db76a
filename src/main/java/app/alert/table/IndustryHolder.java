/*
 * Caches a dialog cell's industry text and arrow views, so a recycled cell needs no findViewById.
 */
package app.alert.table;

import android.widget.TextView;

public class IndustryHolder {
    public TextView industryText;
    public TextView arrowView;
}
