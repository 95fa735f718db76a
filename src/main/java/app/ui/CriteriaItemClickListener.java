/*
 * Handles a row click in a CriteriaDFragment's criteria list. It records the chosen key and row on
 * the fragment and may report a finished criterion through the fragment's callback, then dismiss
 * the fragment. It also shows or hides the price pad block by the row's first choice value. The
 * touchedUp tag, which TouchedUpListener sets on a touch, is what marks a click as made by the
 * user.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.alert.core.AlertCriteriaListener;
import app.alert.table.ChoiceItem;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CriteriaButton;

import java.util.AbstractMap;
import java.util.ArrayList;

public class CriteriaItemClickListener implements AdapterView.OnItemClickListener
{
    public final CriteriaDFragment owner;
    public final ListView listView;
    public final View view;
    public final RelativeLayout layout;

    public CriteriaItemClickListener(CriteriaDFragment owner, ListView listView, View view, RelativeLayout layout)
    {
        this.owner = owner;
        this.listView = listView;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View itemView, int position, long id)
    {
        // Position -1 (INVALID_POSITION) leaves every field unchanged.
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        // The key is read from the category list at pendingSelection, the list TabClickListener
        // also uses to build listAdapter when the category changes.
        owner.selectedPosition = ((ChoiceItem)((ArrayList)owner.categoryLists.get(owner.pendingSelection)).get(position)).key;
        // Only a click that follows a touch clears the quantity and price; a click made in code
        // keeps them.
        if ((listView.getTag(R.id.touchedUp) != null) && ((Boolean)listView.getTag(R.id.touchedUp)).booleanValue())
        {
            owner.qtyEdit.setText("");
            owner.pricePad.setValue("");
        }
        String conditionValue;
        // For rows past 0, a "float" value records pendingSelection as selectedCategory, while an
        // empty value after a touch reports "-1" with this row's key as operatorId and dismisses.
        if (position > 0) {
            conditionValue = (String)((AbstractMap.SimpleEntry)((ChoiceItem)owner.listAdapter.getItem(position)).choices.get(0)).getValue();
            if (!conditionValue.equals(""))
            {
                conditionValue = (String)((AbstractMap.SimpleEntry)((ChoiceItem)owner.listAdapter.getItem(position)).choices.get(0)).getValue();
                if (conditionValue.equals("float"))
                {
                    // Also save the currently active category list
                    owner.selectedCategory = owner.pendingSelection;
                }
            }
            else if ((listView.getTag(R.id.touchedUp) != null) && ((Boolean)listView.getTag(R.id.touchedUp)).booleanValue())
            {
                AlertCriteriaListener itemCallback = owner.callback;
                int operatorId = owner.selectedPosition;
                CriteriaButton qtyButton = owner.selectedButton;
                int row = owner.rowIndex;

                itemCallback.onCriterionSelected("-1", operatorId, qtyButton, row);
                owner.dismiss();
            }
        }
        else if ((listView.getTag(R.id.touchedUp) != null) && ((Boolean)listView.getTag(R.id.touchedUp)).booleanValue())
        {
            // Row 0 after a touch reports "-1" with operatorId 0 rather than the row's key, then
            // dismisses.
            AlertCriteriaListener itemCallback = owner.callback;
            String operand = "-1";
            int operatorId = 0;
            CriteriaButton qtyButton = owner.selectedButton;
            int row = owner.rowIndex;

            itemCallback.onCriterionSelected(operand, operatorId, qtyButton, row);
            owner.dismiss();
        }
        owner.selectedRow = position;
        // Resetting the flag means the next click counts as touched only if TouchedUpListener sets
        // it again.
        listView.setTag(R.id.touchedUp, Boolean.FALSE);
        // Row 0, and values other than "" and "float", leave the price pad block, quantity field
        // and layout as they were.
        if (position != 0)
        {
            conditionValue = (String)((AbstractMap.SimpleEntry)((ChoiceItem)owner.listAdapter.getItem(owner.selectedRow)).choices.get(0)).getValue();
            // An empty value shows the price pad block and locks quantity entry; "float" reverses
            // both.
            if (conditionValue.equals(""))
            {
                view.findViewById(R.id.pricePad_block).setVisibility(View.VISIBLE);
                view.findViewById(R.id.et_qty).setEnabled(false);
                layout.setActivated(false);
                layout.setEnabled(false);
            }
            else
            {
                conditionValue = (String)((AbstractMap.SimpleEntry)((ChoiceItem)owner.listAdapter.getItem(owner.selectedRow)).choices.get(0)).getValue();
                if (conditionValue.equals("float")) {
                    view.findViewById(R.id.pricePad_block).setVisibility(View.GONE);
                    view.findViewById(R.id.et_qty).setEnabled(true);
                    layout.setActivated(true);
                    layout.setEnabled(true);
                }
            }
        }
    }
}
