/*
 * Applies a name and bitmap, captured off the UI thread, to a BrokerAdapterRow's views. Exactly
 * one of the image and the progress bar is visible, and it is the progress bar when the bitmap is
 * null.
 */
package app.alert.table;

import android.graphics.Bitmap;
import android.view.View;

public class ImageUpdateRunnable implements Runnable {
    public final BrokerAdapterRow holder;
    public final String text;
    public final Bitmap bitmap;

    public ImageUpdateRunnable(BrokerAdapterRow holder, String text, Bitmap bitmap) {
        this.holder = holder;
        this.text = text;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.holder.views.title.setText(this.text);
        this.holder.views.imageView.setImageBitmap(this.bitmap);
        this.holder.views.imageView.setVisibility((bitmap == null) ? View.GONE : View.VISIBLE);
        this.holder.views.progress.setVisibility((bitmap == null) ? View.VISIBLE : View.GONE);
    }
}
