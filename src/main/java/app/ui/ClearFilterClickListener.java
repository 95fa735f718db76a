/*
 * Handles a click by calling setTokenListVisible on the owning TokenListFragment's activity, with
 * false for both arguments.
 */
package app.ui;

import android.view.View;

import com.teldatix.afealertpro.MainActivity;

public class ClearFilterClickListener implements View.OnClickListener {
    public final TokenListFragment owner;

    public ClearFilterClickListener(TokenListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MainActivity mainActivity = owner.activity;
        // The owner's activity can be null, and then the click does nothing.
        if (mainActivity != null) {
            Boolean hidden = Boolean.FALSE;
            mainActivity.setTokenListVisible(hidden, hidden);
        }
    }
}
