/*
 * Plain holder for the views of a table's list area, with no logic. The tasks here move emptyView,
 * stop refreshLayout and scroll listView, and TableAdapter clears footerView after emptying
 * emptyView.
 */
package app.table.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldatix.afealertpro.customview.CustListView;
import com.teldatix.afealertpro.customview.CustSwipeRefreshLayout;

public class TableListViews {
    public Button loadMoreButton;
    public RelativeLayout emptyView;
    public View footerView;
    public ViewGroup footerContainer;
    public ViewGroup headerContainer;
    public ImageView loadingIcon;
    public CustListView listView;
    public CustSwipeRefreshLayout refreshLayout;
    public View overlay;
}
