/*
 * Holds one inflated broker list row and keeps its name and image in step with an observed
 * ImageItem. The constructor inflates the layout, caches the image, title and progress views, and
 * tags the row view with this holder so the holder can be found again from the view. When the
 * observed item reports "Images", refreshRow picks the name for the current language, reads the
 * cached bitmap and posts an ImageUpdateRunnable to the UI thread.
 */
package app.alert.table;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.AppData;
import app.model.ImageItem;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

import java.util.Observable;
import java.util.Observer;

public class BrokerAdapterRow implements Observer{

    public final RowViews views = new RowViews();
    public View row = null;
    /**
     * The caller must assign this field, and refreshRow does nothing while it is null. update only
     * fires if this holder is also registered as an observer of the item.
     */
    public ImageItem imageSet = null;

    public BrokerAdapterRow(ViewGroup parent) {
        LayoutInflater factory = AppDelegate.currentActivity.getLayoutInflater();
        this.row = factory.inflate(R.layout.row_register_broker, parent, false);
        this.views.imageView = this.row.findViewById(R.id.img_Broker);
        this.views.title = this.row.findViewById(R.id.tv_BrokerName);
        this.views.progress = this.row.findViewById(R.id.view_Loading);
        this.row.setTag(this);
    }

    public final void refreshRow () {
        if ((this.imageSet == null)) {return;}
        String name = "";
        String label = this.imageSet.label ;
        // The displayed name depends on the selected language
        switch (AppData.getInstance().language.ordinal()) {
            case 0:
                name = this.imageSet.title;
                break;
            case 1:
                name = this.imageSet.subtitle;
                break;
            case 2:
                name = this.imageSet.url;
            default:
                break;
        }
        Bitmap bitmap;
        // The cache is locked only for the lookup. The view changes happen later on the UI thread.
        synchronized (this.imageSet.imageCache) {
            bitmap = this.imageSet.imageCache.get(label);
        }
        AppDelegate.currentActivity.runOnUiThread(new ImageUpdateRunnable(this, name, bitmap));
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable == null || (data == null)) {return;}
        if (data.equals("Images")) {
            ImageItem item = (ImageItem) observable;
            if ((this.imageSet == item)) {
                this.refreshRow();
            }
        }
    }
}
