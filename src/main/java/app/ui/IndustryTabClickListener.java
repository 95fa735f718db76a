/*
 * Tab button listener holding the AlertSettingFragment whose static onTabButtonClick handles each
 * click together with the clicked view.
 */
package app.ui;

import android.view.View;

public class IndustryTabClickListener implements View.OnClickListener
{
    public final AlertSettingFragment outer;

    @Override
    public void onClick(View v) {
        AlertSettingFragment.onTabButtonClick(this.outer, v);
    }

    public IndustryTabClickListener(AlertSettingFragment outer) {
        this.outer = outer;
    }
}
