/*
 * Table row for one broker that builds its cells through BaseTableRow and redraws them from an
 * observed ImageItem. As the base class creates each cell, createCellView records the title,
 * subtitle and image views in views, and wraps the image in a RelativeLayout with an indeterminate
 * ProgressBar over it. setInfo swaps the displayed ItemHolder and moves the observer registration
 * to its payload. update and refresh both post a ViewRefresher, which reads brokerInfo and
 * imageSet when it runs rather than when it is posted.
 */
package app.alert.table;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.table.row.BaseTableRow;
import app.table.row.CellSpec;
import app.model.ImageItem;
import app.model.ItemHolder;

import com.teldatix.afealertpro.AppDelegate;

import java.util.Observable;
import java.util.Observer;

public class BrokerRow extends BaseTableRow implements Observer {
    public BrokerRow (Activity activity, ViewGroup parent) {
        super(activity, parent);
    }

    /**
     * Calls setInfo(null, false), which drops brokerInfo and removes this row from the current
     * imageSet's observers without a redraw.
     */
    @Override
    public void finalize() throws Throwable {
        setInfo(null, false);
        super.finalize();
    }

    @Override
    public View createCellView(CellSpec spec, int column) {
        View cellView = super.createCellView(spec, column);

        // The cell kind follows the sortField ordinal: 1 is title, 2 is subtitle and 3 is image.
        // Any other ordinal returns the base cell unchanged.
        switch (spec.sortField.ordinal()) {
            case 1:
                views.title = (TextView) cellView;
                break;
            case 2:
                views.subtitle = (TextView) cellView;
                break;
            case 3:
                // Wrap the image with a loading indicator on top of it
                views.imageView = (ImageView) cellView;
                views.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                // The progress bar covers the same area as the image and is aligned to its edges.
                // ViewRefresher shows exactly one of the two, depending on whether a bitmap is
                // cached.
                views.progress = new ProgressBar(AppDelegate.currentActivity);
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_LEFT, views.imageView.getId());
                params.addRule(RelativeLayout.ALIGN_RIGHT, views.imageView.getId());
                views.progress.setLayoutParams(params);
                views.progress.setIndeterminate(true);
                RelativeLayout frame = new RelativeLayout(AppDelegate.currentActivity);
                // The frame replaces the image as the returned cell. The caller therefore adds the
                // frame, while views.imageView still points at the inner image.
                cellView = frame;
                frame.addView(views.imageView);
                frame.addView(views.progress);
                break;
        }

        return cellView;
     }

    /**
     * Posting through runOnUiThread lets setInfo and update be called from any thread.
     */
    public void refresh() {
        AppDelegate.currentActivity.runOnUiThread(new ViewRefresher(this));
    }

    public final BrokerViews views = new BrokerViews();
    public ItemHolder brokerInfo = null;
    public ImageItem imageSet = null;

    /**
     * A null info clears brokerInfo but keeps the previous imageSet, no longer observed. A
     * non-null info also registers this row on its payload. With reset true the views are redrawn
     * at once.
     */
    public void setInfo(ItemHolder info, boolean reset) {
        if ((this.brokerInfo != null))  {this.brokerInfo = null; }
        // Deregistering first keeps this row from being redrawn by an item it no longer shows.
        if ((this.imageSet != null)) { this.imageSet.deleteObserver(this); }
        if ((info != null)) {
            this.brokerInfo = info;
            this.imageSet = info.payload;
            if ((this.imageSet != null)){
                this.imageSet.addObserver(this);
            }
        }
        if (reset) { this.refresh(); }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable == null || (data == null)) {return;}
        if (data.equals("Images")) {
            ImageItem item = (ImageItem) observable;
            // Only notifications from the item currently shown trigger a redraw, and an older item
            // that still notifies is ignored.
            if ((this.imageSet == item)) {
                AppDelegate.currentActivity.runOnUiThread(new ViewRefresher(this));
            }
        }
    }
}
