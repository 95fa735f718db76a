/*
 * Holds the views that BaseTableRow finds in its inflated row layout; that constructor sets root
 * and rowLayout to the same view.
 */
package app.table.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldatix.afealertpro.customview.CustHorizontalScrollView;

public class RowViews
{
    public ViewGroup root;
    public RelativeLayout rowLayout;
    public RelativeLayout leftColumns;
    public RelativeLayout rightColumns;
    public CustHorizontalScrollView scrollView;
    public View indicator;
    public View verticalDivider;
    
    public RowViews()
    {
    	
    }
}
