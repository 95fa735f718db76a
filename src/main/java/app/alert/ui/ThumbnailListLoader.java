/*
 * Walks a list of image items on one thread. For each item with a non-empty code and label, it
 * starts a separate ThumbnailLoader thread on the path code + label, keyed by the label. Any other
 * item gets the default placeholder cached under "defImage", and its label is renamed to match.
 * Items are handled 100 ms apart.
 */
package app.alert.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.model.ImageItem;

import com.teldatix.afealertpro.R;

import java.util.ArrayList;

/**
 * Starts a thumbnail loading thread for each item of a list.
 */
public class ThumbnailListLoader implements Runnable {
    public final LoginBaseActivity activity;
    /**
     * A raw list: every element is cast to ImageItem, so an element of another type throws
     * ClassCastException.
     */
    public final ArrayList items;

    public ThumbnailListLoader(LoginBaseActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        for (Object item : items) {
            ImageItem currentItem = (ImageItem) item;
            boolean hasValidPath = false;
            String code = currentItem.code;
            if (code != null && !code.isEmpty()) {
                String label = currentItem.label;
                if (label != null && !label.isEmpty()) {
                    // Example: code "thumbs/" and label "b.jpg" give the path "thumbs/b.jpg", and
                    // the bitmap is cached under "b.jpg".
                    String path = code.concat(label);
                    new Thread(new ThumbnailLoader(this, path, currentItem, label)).start();
                    hasValidPath = true;
                }
            }

            if (!hasValidPath) {
                Bitmap defBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_default_img_ph);
                currentItem.label = "defImage";
                currentItem.cacheImage("defImage", defBitmap);
            }

            try {
                // The pause spaces out thread starts; an interrupt only prints the stack trace,
                // and the loop goes on to the next item.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
