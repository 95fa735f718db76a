/*
 * Keeps a row's stock code field and its AlertConfig in step through focus changes. On losing
 * focus, it finds the row among the list's visible children and stores the field's text as that
 * item's stockCode. On gaining focus, it moves the cursor to the end of the text.
 */
package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.model.AlertConfig;

public class EditTextFocusListener implements View.OnFocusChangeListener {

    public final AlertListAdapter owner;
    public final ViewGroup listView;
    public final View rowView;

    public EditTextFocusListener(AlertListAdapter owner,
                                ViewGroup listView,
                                View rowView) {
        this.owner = owner;
        this.listView = listView;
        this.rowView = rowView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View thisView = listView.getChildAt(i);
                // If the row has scrolled out and been detached, no child matches and the text is
                // not written back.
                if (thisView == this.rowView) {
                    String text = ((EditText) v).getText().toString();
                    int index = ((ListView) listView).getPositionForView(rowView);
                    ((AlertConfig) this.owner.getItem(index)).stockCode = text;
                    break;
                }
            }
        } else {
            EditText editField = (EditText) v;
            editField.setSelection(editField.length());
        }
    }
}
