/*
 * Observable item identified by key that stores bitmaps by a string key and notifies its observers
 * each time one is stored; equality and hashing use only key.
 */
package app.model;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Objects;
import java.util.Observable;

/**
 * Observable item that keeps a cache of bitmaps by key and
 * notifies observers with "Images" when one is added.
 *
 **/
public class ImageItem extends Observable {
    public String key = null;
    public String title = null;
    public String subtitle = null;
    public String url = null;
    public String code = null;
    public String label = null;
    public String note = null;
    public final HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

    public ImageItem() {
    }

    public ImageItem(String key) {
        this.key = key;
    }

    /**
     * path, price, extra and ext are not stored, vendor is kept as label, and note stays null.
     */
    public ImageItem(String key, String path, String title, String subtitle,
                     String url, String code, String vendor, String price,
                     String extra, String ext) {
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.code = code;
        this.label = vendor;
    }

    public void cacheImage(String key, Bitmap bitmap) {
        // A null or empty key, or a null bitmap, is ignored and sends no notification.
        if (key != null && !key.isEmpty()) {
            if (bitmap != null) {
                // The map is locked only for the put, so notification happens after the lock is
                // released.
                synchronized (imageCache) {
                    imageCache.put(key, bitmap);
                }

                // setChanged must come first or notifyObservers sends nothing; observers receive
                // the string "Images" as the argument.
                setChanged();
                notifyObservers("Images");
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean rc = false;

        if (o != null && o instanceof ImageItem) {
            // Objects.equals makes two items with null keys equal.
            rc = Objects.equals(((ImageItem)o).key, key);
        }

        return rc;
    }

    @Override
    public int hashCode() {
        // All null-key items hash to Integer.MIN_VALUE, which keeps them consistent with comparing
        // equal.
        return (key != null ? key.hashCode() : Integer.MIN_VALUE);
    }
}
