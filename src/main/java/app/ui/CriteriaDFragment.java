/*
 * Dialog that splits the items of a source adapter into category tabs, shows the chosen tab's
 * items in a single-choice list, and takes a quantity through a price pad and an edit field.
 * onCreateView groups the items, builds one tab button per non-empty category, restores the
 * earlier chosen item by clicking its row, and styles the view by category type. The list, the tab
 * buttons and the quantity field hand their events to listener classes that receive this fragment,
 * so those classes share its public selection fields such as selectedRow, selectedCategory and
 * categoryLists.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.alert.core.AlertCriteriaListener;
import app.alert.table.AlertListAdapter;
import app.alert.table.ChoiceItem;
import app.alert.table.NonstockSpinnerAdapter;
import app.dialogs.AppData;
import app.ui2.ContentHost;
import app.ui2.EditTextCallback;

import androidx.fragment.app.DialogFragment;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CriteriaButton;
import com.teldatix.afealertpro.customview.CustEditTextOld;
import com.teldatix.afealertpro.customview.PricePadView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog for choosing a criteria item from tabs grouped by category and entering a quantity.
 * configure must be called before the view is built, because onCreateView reads adapter and its
 * context.
 */
public class CriteriaDFragment extends DialogFragment implements ContentHost, EditTextCallback {

    public CustEditTextOld qtyEdit;
    public MainActivity activity;
    public NonstockSpinnerAdapter listAdapter;
    public NonstockSpinnerAdapter adapter;
    public AlertCriteriaListener callback;
    public CriteriaButton selectedButton;
    public PricePadView pricePad;

    /**
     * One ChoiceItem list per non-empty category, in the same order as the tab buttons; each
     * button's tag is its index in this list.
     */
    public ArrayList categoryLists = new ArrayList();
    /**
     * Row of the preselected item inside its category list, where the leading copy of the
     * adapter's first item is row 0.
     */
    public int selectedRow = 0;
    public int selectedPosition;
    public int selectedCategory = 0;
    /**
     * Index into categoryLists of the tab whose list is shown first; it is set together with
     * selectedCategory while the items are grouped.
     */
    public int pendingSelection = 0;

    public ArrayList categoryButtons = new ArrayList();
    public int categoryType, rowIndex;
    public String qty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dfragment_criteria, container);
        ListView criteriaLv = view.findViewById(R.id.lv_criteria);
        LinearLayout categoryButtonsContainer = view.findViewById(R.id.criteria_category_buttons_container);
        LayoutInflater layoutInflater = (LayoutInflater)adapter.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Category ids run from 1 to the number of entries in itemsById; an adapter item belongs
        // to category i + 1 when its count equals that id.
        for (int i = 0; i < AppData.getInstance().itemsById.size(); i++) {
            // setup data for custom adapter
            ArrayList list = new ArrayList();
            // Each category list starts with the adapter's first item, so a category's own items
            // begin at row 1.
            list.add(adapter.getItem(0));
            int iter = 0;
            for(int ii = 0; ii < adapter.getCount(); ii++) {

                // key stores the item's position in the original adapter
                if(((ChoiceItem)adapter.getItem(ii)).count == i + 1){
                    list.add(new ChoiceItem(((ChoiceItem)adapter.getItem(ii))));
                    ((ChoiceItem)list.get(list.size() -1)).key = ii;
                    iter++;
                    // Example: if items 2 and 5 have count 1 and selectedPosition is 5, category
                    // 1's list becomes [item 0, item 2, item 5]; iter is 2 here, so selectedRow is
                    // 2, and selectedCategory is the index this list is about to get.
                    if(ii == selectedPosition){
                        selectedRow = iter;
                        selectedCategory = categoryLists.size();
                        pendingSelection = categoryLists.size();
                    }
                }
            }
            // A category holding only the leading item gets no tab and no list, so tab indexes
            // need not match category ids.
            if (list.size() == 1)
                continue;
            Button button = (Button) inflater.inflate(R.layout.btn_criteria_categoty, null, false);
            button.setTag(categoryLists.size());
            button.setOnClickListener(new TabClickListener(this, criteriaLv));
            // The label is taken from the category's map by language ordinal; any other ordinal
            // leaves the button text as inflated.
            switch (AppData.getInstance().language.ordinal()) {
                case 0:
                    button.setText((CharSequence) ((HashMap) AppData.getInstance().itemsById.get(i + 1)).get("english"));
                    break;
                case 1:
                    button.setText((CharSequence) ((HashMap) AppData.getInstance().itemsById.get(i + 1)).get("chinese_tr"));
                    break;
                case 2:
                    button.setText((CharSequence) ((HashMap) AppData.getInstance().itemsById.get(i + 1)).get("chinese_si"));
                    break;
            }
            categoryButtons.add(button);
            categoryButtonsContainer.addView(button);

            categoryLists.add(list);
        }

        // Gives the group rounded ends: the first button gets the left shape, the last the right
        // shape and the rest the center shape; a lone button gets the left shape.
        for (int i = 0; i < categoryButtons.size(); i++) {
            if (i == 0) {
                ((Button) categoryButtons.get(i)).setBackgroundResource(R.drawable.btn_rounded_group_btn_left_w);
            } else if (i == categoryButtons.size() - 1) {
                ((Button) categoryButtons.get(i)).setBackgroundResource(R.drawable.btn_rounded_group_btn_right_w);

            } else {
                ((Button) categoryButtons.get(i)).setBackgroundResource(R.drawable.btn_rounded_group_btn_center_w);
            }
        }


        // At least one category must have items of its own, since pendingSelection defaults to 0
        // and the tab lookup below uses selectedCategory as a child index.
        listAdapter = new NonstockSpinnerAdapter(activity, (ArrayList<ChoiceItem>) categoryLists.get(pendingSelection));
        criteriaLv.setAdapter(listAdapter);
        criteriaLv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        pricePad = view.findViewById(R.id.pricePad);
        pricePad.listener = this;
        qtyEdit = view.findViewById(R.id.et_qty);
        final RelativeLayout qtyEditHolder = view.findViewById(R.id.custEditText_container);
        // The quantity box starts disabled and inactive; the box and the pad both start from the
        // value passed to configure.
        qtyEditHolder.setActivated(false);
        qtyEditHolder.setEnabled(false);
        qtyEdit.setText(qty);
        qtyEdit.callback = this;
        pricePad.setValue(qty);
        criteriaLv.setOnTouchListener(new TouchedUpListener(this, criteriaLv));
        criteriaLv.setOnItemClickListener(new CriteriaItemClickListener(this, criteriaLv, view, qtyEditHolder));

        // Marks the restored tab active and records its index under last_selected on the
        // container.
        categoryButtonsContainer.getChildAt(selectedCategory).setActivated(true);
        categoryButtonsContainer.setTag(R.id.last_selected, selectedCategory);

        // Clicking the row through the list runs the item click listener, so the saved item goes
        // through the same handling as a user tap; with no saved item, row 0 is clicked.
        if (selectedPosition > 0) {
            View rowView = getViewAtPosition(selectedRow, criteriaLv);
            criteriaLv.performItemClick(rowView, selectedRow, listAdapter.getItemId(selectedRow));
        } else criteriaLv.performItemClick(
                getViewAtPosition(0, criteriaLv),

                0,
                listAdapter.getItemId(0));
        // Scrolls the list so the restored row is in view.
        criteriaLv.setSelection(selectedRow);

        // category type: 4 = index, 1 = stock, 60 = industry
        switch (categoryType) {
            case 4:
                view.findViewById(R.id.view_category_indicator).setBackgroundResource(R.color.separator_index);
                break;
            case 1:
                view.findViewById(R.id.view_category_indicator).setBackgroundResource(R.color.separator_stock);
                break;
            case 60:
                view.findViewById(R.id.view_category_indicator).setBackgroundResource(R.color.separator_industry);
                // For type 60 the pad input box and its divider are removed from the layout, not
                // just hidden.
                view.findViewById(R.id.holder_pad_input_box).setVisibility(View.GONE);
                view.findViewById(R.id.dfragment_criteria_divider_2).setVisibility(View.GONE);
                break;
        }

        final ViewTreeObserver panelViewTreeObserver = view.getViewTreeObserver();
        // The listener gets this fragment and the root view and is called on each global layout
        // pass of the view tree.
        panelViewTreeObserver.addOnGlobalLayoutListener(new CriteriaPopupLayoutListener(this, view));

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The no-title feature has to be requested before the dialog gets its content, so it is
        // done right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Returns the on-screen row view when the position is visible, else a new view built by the
     * adapter. Example: first visible 5 with 4 children covers 5 to 8; position 7 maps to child 2
     * plus the header count, while position 9 asks the adapter.
     */
    public View getViewAtPosition(int position, ListView lv) {
        final int firstListItemPosition = lv.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + lv.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return lv.getAdapter().getView(position, null, lv);
        } else {
            final int childIndex = position - firstListItemPosition + lv.getHeaderViewsCount();
            return lv.getChildAt(childIndex);
        }

    }

    /**
     * Stores everything onCreateView needs. The callback is replaced only when a non-null one is passed.
     */
    public void configure(NonstockSpinnerAdapter targetAdapter,
                          int selectedItem,
                          String qtyOrAmount,
                          AlertListAdapter callback,
                          CriteriaButton btn,
                          int rowIndex,
                          int categoryType
    ) {
        adapter = targetAdapter;
        selectedButton = btn;
        this.rowIndex = rowIndex;
        selectedPosition = selectedItem;
        qty = qtyOrAmount;
        if (callback != null) {
            try {
                this.callback = callback;
            } catch (ClassCastException e) {
                throw new ClassCastException(callback.toString()
                        + " must implement CriteriaDFragment.AsyncResponse");
            }
        }
        this.categoryType = categoryType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // activity stays null unless the host is a MainActivity; onCreateView passes it to the
        // list adapter.
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
