/*
 * Pull-to-refresh listener for the triggered message page; it keeps the host fragment it was
 * created with for every later gesture.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MessageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TriggeredMessageFragment host;

    public MessageRefreshListener(TriggeredMessageFragment hostFragment) {
        host = hostFragment;
    }
    /**
     * Reloads the host fragment's data through refreshData.
     */
    public void onRefresh() {
        host.refreshData();
    }
}
