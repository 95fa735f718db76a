/*
 * Runnable that tells the settings fragment's pager to keep two pages on each side of the current
 * one.
 */
package app.ui;

public class PagerLimitRunnable implements Runnable {
    public final AlertSettingFragment fragment;

    public PagerLimitRunnable(AlertSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.pager.setOffscreenPageLimit(2);
    }
}
