/*
 * Sizes a category popup once, after its content view is first laid out. Each measured dimension
 * is compared with the popup_width and popup_height limits. If either is larger, the dialog window
 * is set to the limit for that dimension and to the measured size for the other one. The window
 * background is then made transparent.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.teldatix.afealertpro.R;

public class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CategoryDialog dialog;
    public final View view;

    public PopupLayoutListener(CategoryDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    // Caps the popup at the configured maximum size when the content is larger.
    @Override
    public void onGlobalLayout() {
        // Removing itself first makes the sizing run only once, after the first layout pass.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = this.dialog.getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = this.dialog.getResources().getDimensionPixelSize(R.dimen.popup_height);
        int resize;
        // Example: measured 500x300 with limits 400x600 sets resize to 1 and gives a window of
        // 400x300; content within both limits leaves the window size unchanged.
        if (this.view.getMeasuredWidth() > width) {
            resize = 1;
        } else {
            width = this.view.getMeasuredWidth();
            resize = 0;
        }

        if (this.view.getMeasuredHeight() > height) {
            resize = 1;
        } else {
            height = this.view.getMeasuredHeight();
        }

        if (resize != 0) {
            this.dialog.getDialog().getWindow().setLayout(width, height);
        }

        // Runs whether or not the window was resized.
        this.dialog.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
