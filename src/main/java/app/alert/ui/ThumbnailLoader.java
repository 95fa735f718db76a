/*
 * Runs on its own thread to load one item's thumbnail from a path and store it in the item's cache
 * under a key. If the load returns null, it stores the default placeholder drawable instead.
 */
package app.alert.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.dialogs.AppUtils;
import app.model.ImageItem;

import com.teldatix.afealertpro.R;

/**
 * Loads a single thumbnail, falling back to the default image.
 */
public class ThumbnailLoader implements Runnable {
    public final ThumbnailListLoader loader;
    public final String path;
    public final ImageItem callback;
    public final String key;

    public ThumbnailLoader(ThumbnailListLoader loader, String path, ImageItem callback, String key) {
        this.loader = loader;
        this.path = path;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void run() {
        // The placeholder is decoded before the load is tried, so it is on hand if loadBitmap
        // returns null.
        Bitmap defBitmap = BitmapFactory.decodeResource(loader.activity.getResources(), R.drawable.ic_default_img_ph);
        Bitmap loadedBitmap = AppUtils.loadBitmap(path);
        callback.cacheImage(key, loadedBitmap != null ? loadedBitmap : defBitmap);
    }
}
