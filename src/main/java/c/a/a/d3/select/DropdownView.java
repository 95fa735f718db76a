/*
 * Abstract two-pane selection dropdown. Subclasses supply sizes, texts, checked states and click
 * handlers for each side, and the view wraps them in two SelectAdapters through left and right
 * data sources. setMode builds fresh adapters and queues layout inflation on the current
 * activity's UI thread, and notifyAdapters queues a redraw of both lists.
 */
package c.a.a.d3.select;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.teldatix.afealertpro.AppDelegate;

public abstract class DropdownView extends RelativeLayout {
    public Activity activity;
    public SelectAdapter leftAdapter;
    public SelectMode mode;
    public SelectAdapter rightAdapter;
    public final SelectViews views;

    public abstract int getLeftSize();

    public abstract float getLeftWidthRatio();

    public abstract String getLeftText(int i);

    public abstract int getRightSize();

    public abstract String getRightText(int i);

    public abstract boolean isLeftChecked(int i);

    public abstract boolean isRightChecked(int i);

    public abstract void onCancelClick(View view);

    public abstract void onConfirmClick(View view);

    public abstract void onLeftItemSelected(int i);

    public abstract void onRightItemSelected(int i);

    public DropdownView(Context context) {
        super(context);
        this.views = new SelectViews(null);
        this.activity = null;
        this.mode = SelectMode.None;
        this.leftAdapter = null;
        this.rightAdapter = null;
        // The context must be an Activity, or the cast in attach throws ClassCastException.
        attach(context);
    }

    public final void attach(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Setting the same mode again does nothing. A new mode replaces both adapters, and InflateTask
     * binds the new ones to the lists it finds after inflating.
     */
    public void setMode(SelectMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            this.leftAdapter = new SelectAdapter(this.activity);
            this.leftAdapter.mode = mode;
            this.leftAdapter.notifyDataSetChanged();
            this.leftAdapter.source = new LeftDataSource(this);
            this.rightAdapter = new SelectAdapter(this.activity);
            this.rightAdapter.mode = mode;
            this.rightAdapter.notifyDataSetChanged();
            this.rightAdapter.source = new RightDataSource(this);
            // Inflation runs on AppDelegate.currentActivity's UI thread, not through this view's
            // own activity field.
            AppDelegate.currentActivity.runOnUiThread(new InflateTask(this,mode));
        }
    }

    public void notifyAdapters() {
        AppDelegate.currentActivity.runOnUiThread(new NotifyAdaptersTask(this));
    }

}
