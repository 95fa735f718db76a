/*
 * Handles the confirm and cancel buttons of a price pad hosted in a CriteriaDFragment. Confirm
 * reads the pad's value and the fragment's selection state, reports a criterion to the fragment's
 * AlertListAdapter callback, and dismisses the fragment. The pad's listener must be that fragment
 * and its callback must be that adapter, because both are cast without checks. With no listener
 * set, neither button does anything.
 */
package app.ui2;

import android.view.View;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CriteriaButton;
import com.teldatix.afealertpro.customview.PricePadView;

import java.util.AbstractMap;

import app.ui.CriteriaDFragment;
import app.alert.table.AlertListAdapter;
import app.alert.table.ChoiceItem;
import app.dialogs.AppUtils;

public class ConfirmClickListener implements View.OnClickListener {
    public final PricePadView pad;

    public ConfirmClickListener(PricePadView pad) {
        this.pad = pad;
    }

    @Override
    public void onClick(View v) {

        // Clicks from views other than the confirm and cancel buttons are ignored.
        int viewId = v.getId();
        if (viewId == R.id.btn_Confirm) {
            if (this.pad.listener != null) {
                // The pad's current value is read once here and is the value reported on a normal
                // confirm.
                String param = pad.value;
                CriteriaDFragment frag = (CriteriaDFragment) pad.listener;
                CriteriaButton button = frag.selectedButton;
                int row = frag.rowIndex;

                // Row 0, or a category different from the pending one, is reported with "-1" and
                // position 0 instead of the pad value, e.g. selectedRow 0 sends ("-1", 0, button,
                // row), and the fragment then closes.
                if (frag.selectedRow == 0
                        || frag.selectedCategory != frag.pendingSelection) {
                    ((AlertListAdapter) frag.callback).onCriterionSelected("-1", 0, button, row);
                }
                else {
                    ChoiceItem item = (ChoiceItem) frag.listAdapter.getItem(frag.selectedRow);
                    // The first choice entry's value holds the criterion's value type as a String;
                    // only "float" is checked below.
                    String valueType = (String) ((AbstractMap.SimpleEntry) item.choices.get(0)).getValue();

                    // a float criterion cannot be confirmed without a value
                    if (valueType.equals("float") &&
                            frag.qtyEdit.getText().toString().trim().equals("")) {
                        // Without an activity the error dialog is skipped, but the click still
                        // returns without reporting or dismissing.
                        if (frag.activity != null) {
                            AppUtils.showDialog(
                                    frag.getContext(),
                                    frag.getString(R.string.error),
                                    "",
                                    frag.getString(R.string.invalid_dfrag_criterion_value_missing),
                                    null,
                                    frag.getString(R.string.button_text_ok),
                                    null,
                                    false,
                                    true,
                                    null);
                        }
                        // Returns before the dialog is dismissed.
                        return;
                    }

                    // With no selected position nothing is reported and the dialog stays open.
                    if (frag.selectedPosition == -1) {
                        return;
                    }

                    ((AlertListAdapter) frag.callback).onCriterionSelected(param,
                            frag.selectedPosition, button, row);
                }

                // Reached after either report, so every reported criterion also closes the
                // fragment.
                frag.dismiss();
            }
        } else if (viewId == R.id.btn_Cancel) {
            // Cancel reports nothing and only dismisses the dialog.
            if (this.pad.listener != null) {
                ((CriteriaDFragment) pad.listener).dismiss();
            }
        }
    }
}
