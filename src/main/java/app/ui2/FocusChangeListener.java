/*
 * Focus listener that passes each focus gain or loss to onInnerFocusChanged on the editField of
 * the CustEditText it was built with.
 */
package app.ui2;

import android.view.View;

import com.teldatix.afealertpro.customview.CustEditText;

public class FocusChangeListener implements View.OnFocusChangeListener {
    //
    // For inner EditTextFields only
    //
    public final CustEditText editText;

    public FocusChangeListener(CustEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.editText.editField.onInnerFocusChanged(hasFocus);
    }
}
