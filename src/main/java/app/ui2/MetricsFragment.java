package app.ui2;

import android.content.Context;

import app.dialogs.AppData;

public class MetricsFragment extends b.i.a.i {
    /**
     * After the superclass call, copies AppData's stored activity display metrics onto this
     * context.
     */
    public void Y(Context context) {
        super.Y(context);
        context.getResources().getDisplayMetrics().setTo(AppData.getInstance().activityDisplayMetrics);
    }
}
