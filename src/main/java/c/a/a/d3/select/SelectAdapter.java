/*
 * List adapter for one side of the dropdown. Count and text come from its DataSource, and each row
 * shows the text plus a mark whose visibility follows the checked state. Rows are reused through
 * the ViewHolder stored in each view's tag. source must be set before the list asks for rows, or
 * getCount fails on null.
 */
package c.a.a.d3.select;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dialogs.AppData;

public class SelectAdapter extends BaseAdapter {
    public Activity activity;
    public SelectMode mode;
    public DataSource source;

    public SelectAdapter(Activity activity) {
        AppData.getInstance();
        // Single is the default; DropdownView sets the mode right after construction.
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

    public View getView(int i, View preView, ViewGroup viewGroup) {
        ViewHolder holder;
        boolean isChecked;
        if (preView != null) {
            holder = (ViewHolder) preView.getTag();
        } else {
            holder = null;
        }
        // A recycled view with no ViewHolder tag gets a new holder, and the holder's root replaces
        // that view.
        if (holder == null) {
            holder = new ViewHolder(this.activity, viewGroup, this.mode);
            preView = holder.root;
            // In None mode the holder inflates nothing, so a bare empty View is returned for the
            // row.
            if (preView == null) {
                preView = new View(holder.activity);
            }
        }
        String text = this.source.getText(i);
        TextView textView = holder.label;
        if (textView != null) {
            textView.setText(text);
        }
        isChecked = this.source.isChecked(i);
        textView = holder.label;
        if (textView != null) {
            // Only Double mode shows the checked state on the label, through the activated state;
            // Single mode relies on the mark alone.
            if (holder.mode == SelectMode.Double) {
                textView.setActivated(isChecked);
            }
        }
        View notation = holder.notation;
        if (notation != null) {
            int visibility;
            // GONE rather than INVISIBLE, so unchecked rows take no space for the
            // mark.
            if (isChecked) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            notation.setVisibility(visibility);
        }
        return preView;
    }
}
