/*
 * Shows user information rows, each an AbstractMap.SimpleEntry whose key is the label and whose
 * value is the content. After resetting a cell, it picks a style by comparing the label with
 * string resources. SMS and email rows show the edit icon and grey out content equal to the
 * not-set hint. Semicolons in the email value become line breaks. The biometric row keeps the
 * reset background, and every other row gets a transparent background.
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

public class InfoAdapter extends ArrayAdapter {
    public ArrayList items;
    public Context context;

    public InfoAdapter(Context context, ArrayList items) {
        super(context, R.layout.adapter_cell_info, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tempView = convertView;

        // Only a null convertView is inflated and given an InfoHolder; a recycled cell already
        // carries its holder as the tag.
        if (tempView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tempView = li.inflate(R.layout.adapter_cell_info, parent, false);

            InfoHolder holder = new InfoHolder();
            holder.rowView = tempView.findViewById(R.id.item_userInfo);
            holder.labelView = tempView.findViewById(R.id.tv_info_label);
            holder.contentView = tempView.findViewById(R.id.tv_info_content);
            holder.editIcon = tempView.findViewById(R.id.imageView_userInfo_edit);
            tempView.setTag(holder);
        }

        InfoHolder tempHolder = (InfoHolder) tempView.getTag();
        // A recycled row may have shown another kind of row, so it starts from the layout's
        // background, edit icon and text color; the branches below change them as a new row.
        tempHolder.rowView.setBackgroundColor(0xFFFAFAFA);
        tempHolder.editIcon.setVisibility(View.INVISIBLE);
        tempHolder.contentView.setTextColor(getContext().getColor(R.color.text_enabled_color));
        tempHolder.labelView.setText((CharSequence) ((AbstractMap.SimpleEntry) items.get(position)).getKey());
        // Labels are compared with the localized resource strings, so a label that matches none of
        // them falls through to the last branch.
        if (tempHolder.labelView.getText().equals(getContext().getString(R.string.label_sms))) {
            tempHolder.contentView.setText((CharSequence) ((AbstractMap.SimpleEntry) items.get(position)).getValue());
            tempHolder.editIcon.setVisibility(View.VISIBLE);
            // The SMS value must be a String for this cast. It is greyed out only when it equals
            // the not-set hint text, and any other value gets the enabled color.
            if (((String) ((AbstractMap.SimpleEntry) items.get(position)).getValue()).equals(this.getContext().getResources().getString(R.string.hint_not_set))) {
                tempHolder.contentView.setTextColor(getContext().getColor(R.color.text_disabled_color));
            } else {
                tempHolder.contentView.setTextColor(getContext().getColor(R.color.text_enabled_color));
            }
        } else if (tempHolder.labelView.getText().equals(getContext().getString(R.string.label_email))) {
            tempHolder.editIcon.setVisibility(View.VISIBLE);
            if (((String) ((AbstractMap.SimpleEntry) items.get(position)).getValue()).equals(this.getContext().getResources().getString(R.string.hint_not_set))) {
                tempHolder.contentView.setTextColor(getContext().getColor(R.color.text_disabled_color));
            } else {
                tempHolder.contentView.setTextColor(getContext().getColor(R.color.text_enabled_color));
            }

            // Each ";" becomes a line break, so "one;two" shows as two lines.
            tempHolder.contentView.setText(((String) ((AbstractMap.SimpleEntry) items.get(position)).getValue()).replace(";", "\n"));
        } else {
            if (tempHolder.labelView.getText().equals(getContext().getString(R.string.LBL_BIOMETRIC))) {
                tempHolder.contentView.setTextColor(getContext().getColor(R.color.text_enabled_color));
            } else {
                // The edit icon is already INVISIBLE from the reset, so these rows differ from the
                // biometric row only by the transparent background.
                tempHolder.rowView.setBackgroundColor(0x00000000);
                tempHolder.editIcon.setVisibility(View.INVISIBLE);
            }
            tempHolder.contentView.setText((CharSequence) ((AbstractMap.SimpleEntry) items.get(position)).getValue());
        }

        return tempView;
    }
}
