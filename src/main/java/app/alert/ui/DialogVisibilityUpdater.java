/*
 * Runnable that shows or hides the full-screen progress dialog, along with the connect view and
 * the input-blocking view, after setting the connect view's label. It acts only when the activity
 * has a progress dialog and either a connect task exists or the activity is not changing
 * configuration.
 */
package app.alert.ui;

import android.view.View;
import android.view.WindowManager;

import com.teldatix.afealertpro.R;

/**
 * Runnable that updates the visibility and state of the progress dialog.
 */
public class DialogVisibilityUpdater implements Runnable {
    public final LoginBaseActivity activity;
    public final String label;
    public final boolean visible;
    public final boolean contentFull;

    public DialogVisibilityUpdater(LoginBaseActivity activity, String label, boolean visible, boolean contentFull) {
        this.activity = activity;
        this.label = label;
        this.visible = visible;
        this.contentFull = contentFull;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null && (activity.connectTask != null || !activity.isChangingConfigurations())) {
            activity.connectTask.setLabel(label);
            if (visible) {
                View view = activity.findViewById(R.id.view_BlockInput);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                activity.connectTask.setVisibility(View.VISIBLE);
                activity.progressDialog.show();
                // When contentFull is false, an empty View is used as content instead of the
                // connect view, so only a blank dialog covers the screen.
                activity.progressDialog.setContentView(contentFull ? activity.connectTask : new View(activity));

                // The attributes are copied from the shown window so that only width and height
                // change, which makes the dialog fill the screen.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(activity.progressDialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                activity.progressDialog.getWindow().setAttributes(params);
            } else {
                View view = activity.findViewById(R.id.view_BlockInput);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the connect view's layout space, while the blocking view above
                // is set to GONE.
                activity.connectTask.setVisibility(View.INVISIBLE);
                activity.progressDialog.dismiss();
            }
        }
    }
}
