/*
 * Acts only on clicks from the view whose id is editText, and only when the old-style edit text
 * has a callback set.
 */
package app.ui2;

import android.view.View;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditTextOld;

import app.ui.CriteriaDFragment;

public class EditTextClickListener implements View.OnClickListener {

    private final CustEditTextOld editText;

    public EditTextClickListener(CustEditTextOld editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.editText) {
            if (editText.callback != null) {
                // The cast throws ClassCastException if the callback is not a CriteriaDFragment.
                CriteriaDFragment criteriaDialog = (CriteriaDFragment) editText.callback;
            }
        }
    }
}
