/*
 * Builds one select row for a given mode. Single and Double each inflate their own row layout,
 * find the label and the mark, and store the holder in the root's tag so SelectAdapter can reuse
 * the row. The label's background is then picked per mode.
 */
package c.a.a.d3.select;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldatix.afealertpro.R;

public class ViewHolder {
    public Activity activity;
    public TextView label;
    public SelectMode mode;
    public View notation;
    public ViewGroup root;

    public ViewHolder(Activity activity, ViewGroup parent, SelectMode mode) {
        this.mode = SelectMode.Single;
        this.activity = activity;
        this.mode = mode;
        LayoutInflater inflater = this.activity.getLayoutInflater();
        int resId = 0;
        if (this.mode == SelectMode.Single) {
            resId = R.layout.select_base_single_row;
        } else if (this.mode == SelectMode.Double) {
            resId = R.layout.select_base_double_row;
        }
        // In None mode nothing is inflated, and root, label and notation stay null; SelectAdapter
        // checks each of them for null.
        if (resId != 0) {
            // With attachToRoot false, parent only supplies layout parameters, and the list adds
            // the returned row itself.
            this.root = (ViewGroup) inflater.inflate(resId, parent, false);
            this.label = this.root.findViewById(R.id.lbl_selectOption);
            this.notation = this.root.findViewById(R.id.notation_selectOption);
            this.root.setTag(this);
        }
        switch (this.mode) {
            case Single:
                resId = R.drawable.bg_dropdown_row_w;
                break;
            case Double:
                resId = R.drawable.bg_dropdown_item_w;
                break;
            // Resource 0 would clear the background, but in None mode label is null, so the call
            // is skipped.
            default:
                resId = 0;
                break;
        }
        if (this.label != null) {
            this.label.setBackgroundResource(resId);
        }
    }
}
