/*
 * On a swipe-to-refresh, commits all pending edits in the owner's list view through its adapter
 * and then reloads the alerts, so edits are committed before the reload.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PageRefresher implements SwipeRefreshLayout.OnRefreshListener {
    public final AlertListFragment owner;

    public PageRefresher(AlertListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.adapter.commitAllEdits(owner.listView);
        owner.refreshAlerts();
    }
}
