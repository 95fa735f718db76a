/*
 * Holder for the dropdown views that InflateTask finds after inflating; each stays null when the
 * layout lacks it or the mode is None.
 */
package c.a.a.d3.select;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class SelectViews {
    public RelativeLayout root;
    public ListView leftList;
    public ListView rightList;
    public ImageButton confirmButton;
    public ImageButton cancelButton;

    // The parameter is not used.
    public SelectViews(EmptyTask unused) {
    }
}
