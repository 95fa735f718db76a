/*
 * Overlay view inflated from loading_view that shows a progress bar and a text label, with a
 * ConsumingTouchListener attached in initView.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.afealertpro.R;

//
// Loading overlay with a progress label; it consumes all
// touches so the views beneath it cannot be used.
//
public class LoadingView extends RelativeLayout {
    public TextView label;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    public View.OnTouchListener touchListener = new ConsumingTouchListener(this);

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this view, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.loading_view, this, true);
        label = findViewById(R.id.lbl_progress);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        this.setOnTouchListener(touchListener);
    }

    public void setLabel(String text) {
        if (label != null) {
            // A null text leaves the label unchanged, and nothing happens if the layout has no
            // lbl_progress view.
            if (text != null) {
                label.setText(text);
            }
        }
    }
}
