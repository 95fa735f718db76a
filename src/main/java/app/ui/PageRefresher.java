package app.ui;

import b.r.b.n;

/**
 * Resets the owner's adapter against its list view, then asks the owner to refresh its alerts.
 */
public class PageRefresher implements n {
    public final AlertListFragment owner;

    public PageRefresher(AlertListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        owner.adapter.reset(owner.listView);
        owner.refreshAlerts();
    }
}
