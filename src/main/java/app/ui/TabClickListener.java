/*
 * Switches a CriteriaDFragment's category tab, reading the clicked view's Integer tag as the
 * category index. A new category swaps the list adapter, clears quantity and price, and resets the
 * list to row 0. It then activates the clicked tab and deactivates the previous one.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.alert.table.NonstockSpinnerAdapter;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.PricePadView;

import java.util.ArrayList;

public class TabClickListener implements View.OnClickListener
{
    public final CriteriaDFragment fragment;
    public final ListView listView;

    @Override
    public void onClick(View view) {
        fragment.pendingSelection = (Integer)view.getTag();

        if (fragment.pendingSelection != fragment.selectedCategory) {
            fragment.selectedCategory = fragment.pendingSelection;
            // Set the adapter for the currently selected category
            NonstockSpinnerAdapter categoryAdapter = new NonstockSpinnerAdapter(fragment.activity,
                    (ArrayList)fragment.categoryLists.get(fragment.pendingSelection));
            fragment.listAdapter = categoryAdapter;
            listView.setAdapter(categoryAdapter);
            // Clear the quantity and the price pad
            PricePadView pricePad = ((ViewGroup)listView.getParent().getParent()).findViewById(R.id.pricePad);
            fragment.qtyEdit.setText("");
            pricePad.setValue("");
            View listEntry = fragment.getViewAtPosition(0, listView);
            // Row 0 is clicked with position -1 and its own id, then selected.
            listView.performItemClick(listEntry, -1, fragment.listAdapter.getItemId(0));
            listView.setSelection(0);
        }
        view.setActivated(true);
        // The last_selected tag is used as a child index, so each tab's tag must equal its
        // position in the parent; with last_selected 0, a click on tab 2 deactivates child 0 and
        // stores 2.
        if (((View)view.getParent()).getTag(R.id.last_selected) != null && ((Integer)((View)view.getParent()).getTag(R.id.last_selected)).intValue() != ((Integer)view.getTag()).intValue()) {
            ((ViewGroup)view.getParent()).getChildAt((Integer)((View)view.getParent()).getTag(R.id.last_selected)).setActivated(false);
        }
        ((View)view.getParent()).setTag(R.id.last_selected, view.getTag());
    }

    public TabClickListener(CriteriaDFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }
}
