/*
 * Builds the table's header row, the header counterpart of BaseTableRow. It inflates
 * table_base_header, keeps its locked and scrolling column containers and divider views in views,
 * and links the header's horizontal scroll view to a ScrollSyncListener. The container is tagged
 * with this holder, so code that has only the view can reach it. applySortIcon sets header sort
 * icons and stores the sort order in each icon's tag.
 */
package app.table.row;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dialogs.AppData;
import app.dialogs.SortOrder;

import com.teldatix.afealertpro.R;

import java.util.ArrayList;

public class TableHeaderHolder
{
    public final TableHeaderViews views = new TableHeaderViews();
    public int textSizeRes = R.dimen.fontsize_xx_small;
    /**
     * Default header height is 35, against 55 for body rows.
     */
    public int rowHeight = 35;
    public int dividerWidth = 1;
    public int padding = 4;
    
    public RowSpec rowData;
    public int scrollPos = Integer.MIN_VALUE;
    
    public ArrayList items = new ArrayList();
    public boolean indicatorHidden = false;
    public TableEventListener listener;
    
    public int sortState = 0;
    public int sortIndex = 0;
    public int sortCount = 0;
    
    public int defaultWidth = 0;
    public int defaultHeight = 0;
    public Activity activity;
    
    /**
     * Hides the divider view when hidden is true and shows it otherwise; a call with the current
     * value does nothing.
     */
    public void setIndicatorHidden(boolean hidden)
    {
        if(indicatorHidden != hidden)
        {
            indicatorHidden = hidden;
            if(views != null && views.divider != null)
                views.divider.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * Stores pos as the scroll view's initial position and also applies it at once with
     * setScrollX.
     */
    public void setScrollPosition(int pos)
    {
        views.scrollView.setInitScrollPos(pos);
        views.scrollView.setScrollX(pos);
    }
    
    /**
     * Example: (800, -1) gives 1280 x 50, while (800, 40) is kept as given.
     */
    public void setDefaultSize(int width, int height)
    {
        // Fall back to 1280 x 50 when a size is not positive
        if(width <= 0 || height <= 0)
        {
            defaultWidth = 1280;
            defaultHeight = 50;
        }
        else
        {
            defaultWidth = width;
            defaultHeight = height;
        }
    }
    
    public TableHeaderHolder(Activity activity, ViewGroup base)
    {
        AppData.getInstance();
        
        this.activity = activity;
        
        // Inflate table header layout
        views.container = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.table_base_header, base, false);
        views.container.setTag(this);
        
        ViewGroup layout = views.container;
        views.headerRow = (RelativeLayout)layout;
        views.leftColumns = layout.findViewById(R.id.view_LockCols);
        views.rightColumns = views.container.findViewById(R.id.view_DynamicCols);
        views.scrollView = views.container.findViewById(R.id.scrollView_H);
        views.scrollView.scrollListener = new ScrollSyncListener(this);
        views.divider = views.container.findViewById(R.id.view_Indicator);
        views.horizontalDivider = views.container.findViewById(R.id.view_HLineSep);
        views.verticalDivider = views.container.findViewById(R.id.view_VLineSep);
    }
    
    /**
     * The tag gets the order as an Integer (0, 1, 2, or -1 for any other ordinal), and an unsorted
     * or unknown order hides the icon and sets no image.
     */
    public final void applySortIcon(ImageView view, SortOrder sort)
    {
        int resId = 0;
        int vis = View.GONE;
        int order;
        
        // Ordinals: 0 = unsorted, 1 = ascending, 2 = descending
        switch(sort.ordinal())
        {
            case 0: order = 0; break;
            case 1: resId = R.drawable.ic_sort_asc; vis = View.VISIBLE; order = 1; break;
            case 2: resId = R.drawable.ic_sort_des; vis = View.VISIBLE; order = 2; break;
            default: order = -1; break;
        }
        
        view.setTag(order);
        view.setImageResource(resId);
        view.setVisibility(vis);
    }
    
    @Override
    public void finalize() throws Throwable
    {
        if(views.scrollView != null)
            views.scrollView.scrollListener = null;
        
        super.finalize();
    }
}
