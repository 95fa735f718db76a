/*
 * Shows a picker dialog over the records of recordAdapter, in one of two layouts chosen by mode
 * before the dialog is shown. In mode 4 it lists every record name flat. In mode 60 it lists the
 * first record plus one row per industry, and tapping an industry row pushes a second
 * CategoryListFragment holding that industry's records. Both levels report taps through
 * onCategorySelected, which maps the choice to a record index, passes it to onStockSelected and
 * dismisses. The caller must fill mode, recordAdapter, selectionHandler, selectedItem,
 * selectedCategory and backButton first, because they are read here without checks.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

import app.alert.table.AlertListAdapter;
import app.alert.table.IndustryDialogAdapter;
import app.alert.table.NamedItem;
import app.alert.table.NonStockAdapter;
import app.dialogs.AppData;
import app.dialogs.AppUtils;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;

public class CategoryDialog extends DialogFragment implements CategorySelectListener {

    public MainActivity activity;
    public NonStockAdapter recordAdapter;

    /**
     * Mode 60 only: one list of records per top-level row, kept in the same order as the top list,
     * so groups.get(position) is the group for row position; index 0 holds a single "N/A" entry
     * for the first row.
     */
    public ArrayList groups = new ArrayList();
    /**
     * Null while the top industry list is showing; set to the opened group's entries once a group
     * is pushed, which switches onCategorySelected to resolving record names.
     */
    public ArrayList filteredEntries;
    public IndustryDialogAdapter listAdapter;

    /**
     * Position of the currently selected record within the list that contains it: the flat list in
     * mode 4, or its industry group in mode 60. It is -1 when not found.
     */
    public int checkedIndex = -1;

    /**
     * Receives the final choice; it is cast to AlertListAdapter before use, so any other type
     * throws ClassCastException.
     */
    public Marker selectionHandler;

    /**
     * 4 selects the flat list and 60 the industry tree; any other value builds no list and ignores
     * taps.
     */
    public int mode = 0;

    /**
     * Mode 60: the top-level row holding the selected record's industry, or -1 when selectedItem
     * is 0 or its industry has no row.
     */
    public int scrollTarget = -1;

    public Button backButton;
    /**
     * selectedCategory is only forwarded to onStockSelected; selectedItem is the recordAdapter
     * index of the current choice and is used to mark it as checked.
     */
    public int selectedCategory;
    public int selectedItem;

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCategorySelected(int position) {

        // The flat list was built in recordAdapter order, so the tapped position is already the
        // record index.
        if (mode == 4) {
            ((AlertListAdapter) selectionHandler).onStockSelected(position, backButton, selectedCategory);
        } else if (mode == 60) {
            int index = 0;
            // At the top level, row 0 is the first record itself and is chosen directly; any other
            // row opens its industry group.
            if (filteredEntries == null) {
                if (position != 0) {
                    IndustryDialogAdapter listAdapter = new IndustryDialogAdapter(activity, (ArrayList<SimpleEntry<String, Boolean>>) groups
                            .get(position));
                    filteredEntries = (ArrayList) groups.get(position);
                    CategoryListFragment nonStockDialog = new CategoryListFragment();
                    nonStockDialog.setSelectionListener(this);
                    nonStockDialog.setListAdapter(listAdapter);
                    // The check mark is passed down only when opening the group that holds the
                    // current selection, because checkedIndex is a position inside that group.
                    if (scrollTarget == position) {
                        if (checkedIndex != -1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("checkposition", checkedIndex);
                            nonStockDialog.setArguments(bundle);
                        }
                    }
                    // Titles the dialog with the name of the tapped industry row.
                    if (getView() != null)
                        ((TextView) getView().findViewById(R.id.dfrag_title)).setText((CharSequence) ((SimpleEntry) this.listAdapter.getItem(position))
                                .getKey());
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    // add to back stack with slide animations for the pop transition
                    ft.addToBackStack(null);
                    ft.setCustomAnimations(0, 0, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    // Replacing the container swaps the top list for the group list, and the back
                    // stack entry lets popping restore it.
                    ft.replace(R.id.rl_category_container, nonStockDialog);
                    ft.commit();
                    getView().findViewById(R.id.img_btn_back_button).setVisibility(View.VISIBLE);
                    // Returns without dismissing, so the dialog stays open for the second-level
                    // pick.
                    return;
                } else {
                    ((AlertListAdapter) selectionHandler).onStockSelected(0, backButton, selectedCategory);
                }
            } else {
                // Group entries carry names only, so the record index is found by comparing the
                // name with every record. With duplicate names the last match wins, and with no
                // match the index stays 0.
                for (int i = 0; i < recordAdapter.getCount(); i++) {
                    if ((((NamedItem) recordAdapter.getItem(i)).name.equals(
                            ((SimpleEntry) filteredEntries.get(position)).getKey()))) {
                        index = i;
                    }
                }
                ((AlertListAdapter) selectionHandler).onStockSelected(index, backButton, selectedCategory);
            }

        } else {
            // Unknown modes neither report a choice nor dismiss.
            return;
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title because the layout has its own title view; requestFeature has
        // to run before content is set, which is why it is called here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // In both modes, a child CategoryListFragment is added to rl_category_container of this
        // layout.
        View fragView = inflater.inflate(R.layout.dfragment_non_stock, container);

        if (mode == 4) {
            ((TextView) fragView.findViewById(R.id.dfrag_title)).setText(getString(R.string.index));
            // Builds one unchecked entry per record, in record order, and notes where
            // selectedItem's name appears; with duplicate names the last occurrence is checked.
            ArrayList<SimpleEntry<String, Boolean>> langElements = new ArrayList<SimpleEntry<String, Boolean>>();
            for (int i = 0; i < recordAdapter.getCount(); i++) {
                String data = ((NamedItem) recordAdapter.getItem(i)).name;
                langElements.add(new SimpleEntry<String, Boolean>(data, false));
                if (data.equals(((NamedItem) recordAdapter.getItem(selectedItem)).name)) {
                    checkedIndex = langElements.size() - 1;
                }
            }
            listAdapter = new IndustryDialogAdapter(activity, langElements);
            CategoryListFragment nonStockDialog = new CategoryListFragment();
            nonStockDialog.setSelectionListener(this);
            nonStockDialog.setListAdapter(listAdapter);
            if (checkedIndex != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("checkposition", checkedIndex);
                nonStockDialog.setArguments(bundle);
            }
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.rl_category_container, nonStockDialog);
            ft.commit();
            // ReloadRunnable is posted to run later on the UI thread, not while the view is still
            // being built.
            if (scrollTarget != -1) {
                fragView.post(new ReloadRunnable(this));
            }

            ImageButton imgBtnBack = fragView.findViewById(R.id.img_btn_back_button);

            // The back button's pressed-state background is loaded through recordAdapter's
            // context.
            Drawable pressed = recordAdapter.getContext().getDrawable(R.drawable.imagebutton_background_back_press);
            if (imgBtnBack != null) {
                imgBtnBack.setBackground(pressed);
            }

            // Scales the back icon to 25 dp high and keeps its aspect ratio: a 48x32 source (ratio
            // 1.5) becomes 75x50 if 25 dp is 50 px. The drawable must be a BitmapDrawable for this
            // cast to succeed.
            Bitmap origImage = ((BitmapDrawable) getContext().getDrawable(R.drawable.ic_menu_back)).getBitmap();
            float aspectRatio = (float) origImage.getWidth() / origImage.getHeight();
            int scaledHeight = AppUtils.dpToPixels(25);
            int scaledWidth = (int) (scaledHeight * aspectRatio);
            Bitmap scaledImage = Bitmap.createScaledBitmap(origImage, scaledWidth, scaledHeight, false);
            Drawable scaledDrawable = new BitmapDrawable(getResources(), scaledImage);
            imgBtnBack.setImageDrawable(scaledDrawable);

            imgBtnBack.setOnClickListener(new TitleResetClickListener(this, fragView));

        } else if (mode == 60) {
            ((TextView) fragView.findViewById(R.id.dfrag_title)).setText(getString(R.string.industry));
            ArrayList<SimpleEntry<String, Boolean>> dialogEntries = new ArrayList<SimpleEntry<String, Boolean>>();

            // Row 0 of the top list is the first record itself, paired with a one-entry "N/A"
            // group so that groups stays index-aligned with dialogEntries.
            dialogEntries.add(new SimpleEntry<String, Boolean>(((NamedItem) recordAdapter.getItem(0)).name, false));
            int i = 1;
            ArrayList<SimpleEntry<String, Boolean>> groupEntries = new ArrayList<SimpleEntry<String, Boolean>>();
            groupEntries.add(new SimpleEntry<String, Boolean>("N/A", false));
            groups.add(groupEntries);
            // Walks the industries in sortedItems key order and skips 110000; each remaining
            // industry adds a top row flagged true, unlike record rows, plus a group of its
            // records.
            for (int industryId : AppData.getInstance().sortedItems.keySet()) {
                if (industryId == 110000) {
                    continue;
                } else {
                    groupEntries = new ArrayList<SimpleEntry<String, Boolean>>();

                    HashMap<String, String> values;
                    String label = "english";
                    // Picks the name column for the current language by ordinal, keeping "english"
                    // for an unmatched ordinal; if the industry's map lacks that key, the row name
                    // is null.
                    switch (AppData.getInstance().language.ordinal()) {
                        case 0:
                            label = "english";
                            values = AppData.getInstance().sortedItems.get(industryId);
                            break;
                        case 1:
                            label = "chinese_tr";
                            values = AppData.getInstance().sortedItems.get(industryId);
                            break;
                        case 2:
                            label = "chinese_si";
                            values = AppData.getInstance().sortedItems.get(industryId);
                            break;
                        default:
                            values = AppData.getInstance().sortedItems.get(industryId);
                            break;
                    }

                    String key = values.get(label);
                    // Industry 120000 is inserted at index 1 whatever its place in the key order,
                    // which pushes earlier industries down one row; its group goes to groups index
                    // 1 to match.
                    if (industryId == 120000) {
                        dialogEntries.add(1, new SimpleEntry<String, Boolean>(key, true));
                    } else {
                        dialogEntries.add(new SimpleEntry<String, Boolean>(key, true));
                    }
                    // Starts at record 1 because record 0 is the top row; a record belongs to the
                    // group whose industry id equals its type.
                    for (int j = 1; j < recordAdapter.getCount(); j++) {
                        if (((NamedItem) recordAdapter.getItem(j)).type == industryId) {
                            String data = ((NamedItem) recordAdapter.getItem(j)).name;
                            groupEntries.add(new SimpleEntry<String, Boolean>(data, false));

                            // checkedIndex ends up as the selected record's position within its
                            // own group.
                            if (data.equals(((NamedItem) recordAdapter.getItem(selectedItem)).name)) {
                                checkedIndex = groupEntries.size() - 1;
                            }
                        }
                    }
                    if ((industryId == 120000))
                        groups.add(1, groupEntries);
                    else
                        groups.add(groupEntries);

                    // Trace with key order 130000, 120000, 140000 and a selected record of type
                    // 140000: i is 1 at 130000 and becomes 2, then stays 2 at 120000, so 140000
                    // sets scrollTarget to 3, matching the rows [first, 120000, 130000, 140000].
                    if (selectedItem != 0) {
                        if (((NamedItem) recordAdapter.getItem(selectedItem)).type == 120000) {
                            scrollTarget = 1;
                        } else if (((NamedItem) recordAdapter.getItem(selectedItem)).type == industryId) {
                            scrollTarget = i + 1;
                        }
                        // Financials always sits at row 1, so only the other sectors move the rows after it
                        if (industryId != 120000)
                            i++;
                    }
                }
            }
            listAdapter = new IndustryDialogAdapter(activity, dialogEntries);
            CategoryListFragment nonStockDialog = new CategoryListFragment();
            nonStockDialog.setSelectionListener(this);
            // When no industry row holds the selection, row 0 is checked instead.
            if (scrollTarget == -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("checkposition", 0);
                nonStockDialog.setArguments(bundle);
            }
            nonStockDialog.setListAdapter(listAdapter);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.rl_category_container, nonStockDialog);
            ft.commit();
            // DelayedRefresh is posted to run later on the UI thread, and only when a selected
            // industry row exists.
            if (scrollTarget != -1) {
                fragView.post(new DelayedRefresh(this));
            }

            ImageButton imgBtnBack = fragView.findViewById(R.id.img_btn_back_button);
            Drawable pressed = recordAdapter.getContext().getDrawable(R.drawable.imagebutton_background_back_press);
            if (imgBtnBack != null) {
                imgBtnBack.setBackground(pressed);
            }

            Bitmap origImage = ((BitmapDrawable) getContext().getDrawable(R.drawable.ic_menu_back)).getBitmap();
            float aspectRatio = (float) origImage.getWidth() / origImage.getHeight();
            int scaledHeight = AppUtils.dpToPixels(25);
            int scaledWidth = (int) (scaledHeight * aspectRatio);
            Bitmap scaledImage = Bitmap.createScaledBitmap(origImage, scaledWidth, scaledHeight, false);
            Drawable scaledDrawable = new BitmapDrawable(getResources(), scaledImage);
            imgBtnBack.setImageDrawable(scaledDrawable);

            imgBtnBack.setOnClickListener(new IndustryTitleResetClickListener(this, fragView));
        }

        // PopupLayoutListener is attached in every mode and is given the inflated view.
        ViewTreeObserver obs = fragView.getViewTreeObserver();
        obs.addOnGlobalLayoutListener(new PopupLayoutListener(this, fragView));
        return fragView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // activity stays null when the dialog is attached to anything other than MainActivity, and
        // is then passed as null to IndustryDialogAdapter.
        if (activity instanceof MainActivity) {
            this.activity = (MainActivity) activity;
        }
    }
}
