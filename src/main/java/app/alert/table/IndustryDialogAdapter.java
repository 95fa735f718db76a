/*
 * Shows a list of key/value entries in a dialog, one cell each. The entry's key is the cell text,
 * and its Boolean value decides whether the arrow is visible. Cells are inflated once and keep
 * their views in an IndustryHolder set as the tag, so a recycled cell reuses that holder.
 */
package app.alert.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatix.afealertpro.R;

import java.util.AbstractMap;
import java.util.ArrayList;

public class IndustryDialogAdapter extends ArrayAdapter {
    public Context context;
    public ArrayList items;

    public IndustryDialogAdapter(Context context, ArrayList items) {
        super(context, R.layout.adapter_cell_industry_dialog, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tempView = convertView;

        // Only a new cell is inflated and given a holder, because a recycled convertView already
        // carries one from this method.
        if (tempView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tempView = li.inflate(R.layout.adapter_cell_industry_dialog, parent, false);

            IndustryHolder holder = new IndustryHolder();
            holder.industryText = tempView.findViewById(R.id.tv_industry);
            holder.arrowView = tempView.findViewById(R.id.tv_arrow);
            tempView.setTag(holder);
        }

        IndustryHolder tempHolder = (IndustryHolder) tempView.getTag();
        // Each item must be an AbstractMap.SimpleEntry with a CharSequence key and a Boolean
        // value; a null value fails when it is unboxed.
        tempHolder.industryText.setText((CharSequence) ((AbstractMap.SimpleEntry) items.get(position)).getKey());
        if ((Boolean) ((AbstractMap.SimpleEntry) items.get(position)).getValue()){
            tempHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches because a recycled cell may still carry the
            // previous row's state. INVISIBLE also keeps the arrow's space in the layout.
            tempHolder.arrowView.setVisibility(View.INVISIBLE);
        }

        return tempView;
    }
}
