/*
 * Forwards each text change of a CustEditTextOld to its handleTextChanged; the before and after
 * hooks do nothing.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import com.teldatix.afealertpro.customview.CustEditTextOld;

public class EditTextTextWatcher implements TextWatcher {

    private final CustEditTextOld editText;

    public EditTextTextWatcher(CustEditTextOld editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The change details are not passed on; handleTextChanged has to read the field itself.
        editText.handleTextChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
