/*
 * Shows ChoiceItem labels in a spinner, one text cell per position. A new cell is inflated only
 * when no view is recycled.
 */
package app.alert.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatix.afealertpro.R;

import java.util.ArrayList;

public class NonstockSpinnerAdapter extends ArrayAdapter {
    public ArrayList items;
    public Context context;
    public NonstockSpinnerAdapter(Context context, ArrayList items) {
        super(context, R.layout.adapter_nonstock_inner_textview, items);
        this.context = context;
        this.items = items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tempView = convertView;
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (tempView == null) {
            tempView = li.inflate(R.layout.adapter_nonstock_inner_textview, parent, false);
        }
        // A position at or beyond items.size() returns the cell with no new text, so a recycled
        // view keeps its earlier label.
        if (position < items.size()) {
            TextView tvText = tempView.findViewById(R.id.container_spinner_item);
            // Each item must be a ChoiceItem. Its label field is read directly, which is the same
            // text ChoiceItem.toString returns.
            tvText.setText(((ChoiceItem)items.get(position)).label);
        }
        return tempView;
    }
}
