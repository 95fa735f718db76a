/*
 * Groups left, middle and right image buttons as public fields.
 */
package app.ui2;

import android.widget.ImageButton;

public class ImageButtonHolder {

    public ImageButton leftButton;
    public ImageButton middleButton;
    public ImageButton rightButton;

    public ImageButtonHolder(KeypadClickListener clickListener) {

    }
}
