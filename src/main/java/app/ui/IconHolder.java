package app.ui;

import android.widget.ImageView;

import com.teldatix.afealertpro.SplashActivity;

/**
 * Holds an icon image view
 */
public class IconHolder {
    public ImageView icon;
    /**
     * The parent is not stored, and icon starts as null.
     */
    public IconHolder(SplashActivity parent) {
    }
}
