/*
 * Handles a click by calling setPanelVisible with true on the owning TokenListFragment.
 */
package app.ui;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {
    public final TokenListFragment owner;

    public RefreshClickListener(TokenListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setPanelVisible(Boolean.TRUE);
    }
}
