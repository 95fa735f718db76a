/*
 * Runnable that re-selects the dialog's current scrollTarget by passing it to onCategorySelected.
 */
package app.ui;

public class DelayedRefresh implements Runnable {
    public final CategoryDialog dialog;

    public DelayedRefresh(CategoryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.onCategorySelected(this.dialog.scrollTarget);
    }
}
