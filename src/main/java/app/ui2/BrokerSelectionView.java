package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.ui.AlertCategory;
import app.ui.TriggeredMessageFragment;
import app.dialogs.AppData;
import app.model.BrokerAlert;
import c.a.a.d3.select.DropdownView;
import c.a.a.d3.select.SelectMode;

import java.util.ArrayList;

//
// Dropdown Filter Selection for Broker Alerts...
//
public class BrokerSelectionView extends DropdownView {
    public final ArrayList<BrokerAlert> items = new ArrayList<>();
    public ActionHandler listener = null;
    public BrokerAlert selected = null;

    public BrokerSelectionView(Context context) {
        super(context);

        // Single mode: a new onLeftItemSelected replaces the one selected alert.
        setMode(SelectMode.Single);
    }

    // DropdownView Delegate methods
    @Override
    public int getLeftSize() {
        // Only the left column is used, with one row per alert.
        return items.size();
    }

    @Override
    public float getLeftWidthRatio() {
        // Right side not used
        return 1.00f;
    }

    @Override
    public int getRightSize() {
        // Right side not used
        return 0;
    }

    @Override
    public boolean isRightChecked(int right) {
        // Right side not used
        return false;
    }

    @Override
    public void onCancelClick(View button) {
    }

    @Override
    public void onConfirmClick(View button) {
        if (listener != null) {
            // The listener must be a TriggeredMessageFragment; any other ActionHandler fails this
            // cast.
            TriggeredMessageFragment fragment = (TriggeredMessageFragment) listener;
            // The static filter is set before refreshData so the refresh uses it; a null selection
            // is stored as it is.
            TriggeredMessageFragment.viewMode = AlertCategory.BrokersAlerts;
            TriggeredMessageFragment.selectedFilter = selected;
            fragment.refreshData();
            Dialog dialog = fragment.dropdownDialog;
            // The filter dialog is closed only if it exists and is still showing.
            if (dialog != null && dialog.isShowing()) {
                fragment.dropdownDialog.dismiss();
            }
        }
    }

    @Override
    public String getLeftText(int item) {
        String text = "";

        // An out-of-range row gives an empty string; an in-range alert may still give null if the
        // chosen name field is null.
        if (item >= 0 && item < items.size()) {
            // pick the description matching the current language setting
            switch (AppData.getInstance().language.ordinal()) {
                // Language ordinal 1 picks shortName, 2 picks fullName and any other value picks
                // name.
                case 1:
                    text = items.get(item).shortName;
                    break;
                case 2:
                    text = items.get(item).fullName;
                    break;
                default:
                    text = items.get(item).name;
                    break;
            }
        }

        return text;
    }

    @Override
    public String getRightText(int right) {
        // Right side not used
        return "";
    }

    @Override
    public boolean isLeftChecked(int left) {
        if (left >= 0 && left < items.size()) {
            if(selected != null) {
                // Matching is by key, so an alert with an equal key from another list also shows
                // as selected.
                return (selected.equals(items.get(left)));
            }
        }

        return false;
    }

    @Override
    public void onLeftItemSelected(int item) {
        // An out-of-range index keeps the previous selection.
        if (item >= 0 && item < items.size()) {
            selected = items.get(item);
        }
    }

    @Override
    public void onRightItemSelected(int right) {
        // Right side not used
    }

    public void setItems(ArrayList<BrokerAlert> list) {
        items.clear();
        // Null empties the list. Entries are copied into items, so later edits to list do not show
        // here.
        if (list == null) {
            list = new ArrayList<BrokerAlert>();
        }
        items.addAll(list);
        notifyAdapters();
    }

    public void setSelectedItem(BrokerAlert item) {
        // Null clears the selection. The item need not come from items, because equality by key
        // decides what is highlighted.
        selected = item;
        notifyAdapters();
    }
}
