/*
 * Ties a tab button to the AlertSettingFragment it was built for, so the shared static tab handler
 * acts on that instance.
 */
package app.ui;

import android.view.View;

/**
 * Forwards every click to the static onTabButtonClick together with the owning fragment.
 */
public class StockTabClickListener implements View.OnClickListener {
    public final AlertSettingFragment fragment;

    public StockTabClickListener(AlertSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertSettingFragment.onTabButtonClick(this.fragment, view);
    }
}
