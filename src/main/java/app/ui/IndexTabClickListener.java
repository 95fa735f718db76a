/*
 * Ties a tab button to one AlertSettingFragment, so the static tab handler knows which fragment a
 * click belongs to.
 */
package app.ui;

import android.view.View;

public class IndexTabClickListener implements View.OnClickListener {
    public final AlertSettingFragment owner;

    public IndexTabClickListener(AlertSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Forwards every click, with the clicked view, to the owner's shared tab handler.
        AlertSettingFragment.onTabButtonClick(owner, v);
    }
}
