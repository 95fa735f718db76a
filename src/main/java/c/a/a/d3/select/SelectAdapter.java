package c.a.a.d3.select;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dialogs.AppData;

/**
 * List adapter that reads every row from a DataSource at bind time, so the source must be set
 * before the list asks for rows.
 */
public class SelectAdapter extends BaseAdapter {
    public Activity activity;
    public SelectMode mode;
    public DataSource source;

    public SelectAdapter(Activity activity) {
        AppData.getInstance();
        this.mode = SelectMode.Single;
        this.activity = activity;
    }

    public int getCount() {
        return this.source.getCount();
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public Object getItem(int i) {
        return this.source.getText(i);
    }

    /**
     * A recycled view is reused only if its tag holds a ViewHolder. Otherwise a new holder is
     * built for this adapter's mode.
     */
    public View getView(int i, View preView, ViewGroup viewGroup) {
        ViewHolder parent;
        boolean isChecked;
        if (preView != null) {
            parent = (ViewHolder) preView.getTag();
        } else {
            parent = null;
        }
        if (parent == null) {
            parent = new ViewHolder(this.activity, viewGroup, this.mode);
            preView = parent.root;
            // With mode None the holder inflates nothing, so a blank View stands in for the row.
            if (preView == null) {
                preView = new View(parent.activity);
            }
        }
        String text = this.source.getText(i);
        TextView textView = parent.label;
        if (textView != null) {
            textView.setText(text);
        }
        isChecked = this.source.isChecked(i);
        textView = parent.label;
        if (textView != null) {
            // The activated state is shown only in Double mode. Single mode marks a checked row
            // through the notation view alone.
            if (parent.mode == SelectMode.Double) {
                textView.setActivated(isChecked);
            }
        }
        View notation = parent.notation;
        if (notation != null) {
            int i2;
            // 0 and 8 are View.VISIBLE and View.GONE, so unchecked rows take no space for the
            // mark.
            if (isChecked) {
                i2 = 0;
            } else {
                i2 = 8;
            }
            notation.setVisibility(i2);
        }
        return preView;
    }
}
