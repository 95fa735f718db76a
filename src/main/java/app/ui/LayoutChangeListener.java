/*
 * Raises a language cell's minimum height to the watched view's new height whenever that height
 * changes, and never lowers it.
 */
package app.ui;

import android.view.View;

/**
 * Watches a language cell's text. When the text's height changes, as when a label wraps to a
 * second line, the cell is kept at least that tall so the label is never clipped.
 */
public class LayoutChangeListener implements View.OnLayoutChangeListener {

    private final View cell;

    public LayoutChangeListener(LanguageListFragment fragment, View cell) {
        this.cell = cell;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = bottom - top;
        // Example: the height goes from 40 to 80 with a minimum of 48, so the minimum becomes 80;
        // going back to 40 leaves it at 80.
        if (height != oldBottom - oldTop && cell.getMinimumHeight() < height) {
            cell.setMinimumHeight(height);
        }
    }
}
