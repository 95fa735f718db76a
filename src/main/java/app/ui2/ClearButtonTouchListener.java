/*
 * Handles touches on the clear button of a CustEditTextOld. On press it shows the pressed drawable
 * when there is text. On release it restores the normal drawable, empties the text and resets the
 * price pad value of the CriteriaDFragment callback. It always returns false, so the touch is
 * never consumed here.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditTextOld;
import com.teldatix.afealertpro.customview.PricePadView;

import app.ui.CriteriaDFragment;

public class ClearButtonTouchListener implements View.OnTouchListener {

    private final CustEditTextOld editText;

    public ClearButtonTouchListener(CustEditTextOld editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on any other view pass through with no effect.
        if (v.getId() == R.id.btnClear) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (editText.getText().length() > 0) {
                    // With empty text the pressed drawable is not shown.
                    editText.clearButton.setBackgroundResource(R.drawable.ic_edit_text_clear_pressed);
                } else if (editText.callback != null) {
                    CriteriaDFragment criteriaDialog = (CriteriaDFragment) editText.callback;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                editText.clearButton.setBackgroundResource(R.drawable.ic_edit_text_clear);
                editText.setText("");
                if (editText.callback != null) {
                    // The callback must be a CriteriaDFragment or this cast throws
                    // ClassCastException.
                    PricePadView pricePad = ((CriteriaDFragment) editText.callback).pricePad;
                    if (pricePad != null) {
                        // Keeps the pad's value in step with the emptied field.
                        pricePad.value = "";
                    }
                }
            }
        }
        return false;
    }
}
