/*
 * When run, calls the owning CategoryDialog's onCategorySelected with scrollTarget, read at run
 * time rather than at construction.
 */
package app.ui;

public class ReloadRunnable implements Runnable {
    public final CategoryDialog owner;

    public ReloadRunnable(CategoryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onCategorySelected(owner.scrollTarget);
    }
}
