/*
 * Redraws a BrokerRow on the UI thread from its current brokerInfo and imageSet, not from values
 * captured when the task was posted. Each view is checked for null because BrokerRow creates only
 * the cells its columns ask for. A null brokerInfo blanks both texts, and a null imageSet leaves
 * the image and progress bar untouched.
 */
package app.alert.table;

import android.graphics.Bitmap;
import android.view.View;

public class ViewRefresher implements Runnable {
    public final BrokerRow row;

    public ViewRefresher(BrokerRow row) {
        this.row = row;
    }

    @Override
    public void run () {
        if (this.row.views.title != null)
            this.row.views.title.setText((this.row.brokerInfo != null) ? this.row.brokerInfo.name : "");
        if (this.row.views.subtitle != null)
            this.row.views.subtitle.setText((this.row.brokerInfo != null) ? this.row.brokerInfo.info.value : "");
        if (this.row.imageSet != null) {
            Bitmap bitmap = this.row.imageSet.imageCache.get(this.row.imageSet.label);
            if (this.row.views.imageView != null) {
                this.row.views.imageView.setImageBitmap(bitmap);
                this.row.views.imageView.setVisibility((bitmap == null) ? View.GONE : View.VISIBLE);
            }
            if (this.row.views.progress != null) {
                this.row.views.progress.setVisibility((bitmap == null) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
