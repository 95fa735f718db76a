/*
 * Plain holder for a table header's views, with no logic; of these fields, the code shown reads
 * only container.
 */
package app.table.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldatix.afealertpro.customview.CustHorizontalScrollView;

public class TableHeaderViews {
    public ViewGroup container;
    public RelativeLayout headerRow;
    public RelativeLayout leftColumns;
    public RelativeLayout rightColumns;
    public CustHorizontalScrollView scrollView;
    public View horizontalDivider;
    public View verticalDivider;
    public View divider;
}
