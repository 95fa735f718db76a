/*
 * List adapter that shows key-value message rows, with the key as the title and the value as the
 * body. Row views are recycled, and their two text views are cached in a holder kept as the view's
 * tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.model.KeyValue;

import com.teldatix.afealertpro.R;

import java.util.ArrayList;

public class ItemMsgAdapter extends ArrayAdapter {
    private final Context context;
    private final ArrayList items;

    public ItemMsgAdapter(TriggeredMessageFragment presenter, Context context, ArrayList itemArray) {
        super(context, R.layout.adapter_cell_triggered_msg, itemArray);
        this.context = context;
        // Rows are read from the caller's list, the one the count and the adapter's add and clear
        // work on.
        items = itemArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlertViewHolder holder;
        // A new row is inflated and its holder built only when no recycled view is passed in; a
        // recycled view reuses the holder in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_cell_triggered_msg, parent, false);

            holder = new AlertViewHolder();
            holder.title = convertView.findViewById(R.id.item_date);
            holder.message = convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        } else holder = (AlertViewHolder) convertView.getTag();

        // Each space becomes a line break, so a key of "A B" shows as A and B on separate lines.
        holder.title.setText(((KeyValue) items.get(position)).key.replace(" ", "\n"));
        holder.message.setText(((KeyValue) items.get(position)).value);
        return convertView;
    }
}
