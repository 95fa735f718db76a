/*
 * Adapter that shows a list of NamedItem objects by name, one text row each. getView reuses a
 * recycled row and takes its ItemViewHolder from the view tag. It inflates the layout and builds a
 * holder only when no row is given.
 */
package app.alert.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.teldatix.afealertpro.R;

import java.util.ArrayList;

public class NonStockAdapter extends ArrayAdapter {

    public Context context;
    public ArrayList items;

    /**
     * Instantiates a new non-stock adapter.
     *
     * @param contextP  the context
     * @param objectsP the objects
     */
    public NonStockAdapter(final Context contextP, ArrayList objectsP) {
        super(contextP, R.layout.adapter_nonstock_inner_textview, objectsP);
        context = contextP;
        items = objectsP;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row stores its holder as its tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_nonstock_inner_textview, parent, false);
            holder = new ItemViewHolder();
            holder.label = convertView
                    .findViewById(R.id.container_spinner_item);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Each element of items must be a NamedItem, or this cast fails.
        holder.label.setText(((NamedItem) items.get(position)).name);
        return convertView;

    } // ------> getView ends
} // ------> NonStockAdapter class ends
