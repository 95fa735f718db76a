/*
 * List adapter for triggered-message rows built from ItemTriple entries. Each row shows the second
 * value as the title, with spaces turned into line breaks, and the third value as the body. Row
 * views are recycled, and their text views are cached in a holder kept in the view's tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.ItemTriple;

import com.teldatix.afealertpro.R;

import java.util.ArrayList;

public class TriggeredMsgAdapter extends ArrayAdapter {
    private final Context context;
    private final ArrayList items;

    public TriggeredMsgAdapter(TriggeredMessageFragment presenter, Context context, ArrayList itemArray) {
        super(context, R.layout.adapter_cell_triggered_msg, itemArray);
        this.context = context;
        // Rows are read from a copy of the list made here, so getView shows the entries as they
        // stood when the adapter was built, not later changes to the caller's list.
        items = new ArrayList(itemArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlertViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_cell_triggered_msg, parent, false);

            holder = new AlertViewHolder();
            holder.title = convertView.findViewById(R.id.item_date);
            holder.message = convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        } else holder = (AlertViewHolder) convertView.getTag();

        holder.title.setText(((ItemTriple) items.get(position)).second.replace(" ", "\n"));
        holder.message.setText(((ItemTriple) items.get(position)).third);
        return convertView;
    }
}
