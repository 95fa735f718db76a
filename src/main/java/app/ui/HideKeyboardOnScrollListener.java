/*
 * Hides the soft keyboard and clears focus as soon as the alert list starts moving, so a focused
 * field does not stay active while rows scroll. Scroll positions are ignored.
 */
package app.ui;

import android.widget.AbsListView;

import app.dialogs.AppUtils;

public class HideKeyboardOnScrollListener implements AbsListView.OnScrollListener {
    public final AlertListFragment owner;

    public HideKeyboardOnScrollListener(AlertListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Acts only when the state leaves idle and some view holds focus. The null check guards
        // the clearFocus call below, which reads the focus again.
        if (scrollState != SCROLL_STATE_IDLE && owner.mainActivity.getWindow().getCurrentFocus() != null) {
            AppUtils.dismissCursor(owner.mainActivity);
            owner.mainActivity.getWindow().getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
