package app.ui;

import android.view.View;

public class OuterClickListener implements View.OnClickListener
{
    public final AlertSettingFragment outer;

    @Override
    public void onClick(View v) {
        AlertSettingFragment.onTabButtonClick(this.outer, v);
    }

    public OuterClickListener(AlertSettingFragment outer) {
        this.outer = outer;
    }
}
