/*
 * Receives callbacks from a CustEditText's inner widget and routes them through the editField of
 * the CustEditText it was built with. Text changes update currentText, notify its listener and
 * refresh the buttons; cursor moves are forwarded to the same listener.
 */
package app.ui2;

import com.teldatix.afealertpro.customview.CustEditText;

import java.util.Objects;

//
// Forwards changes of the inner edit text to the field's listener.
//
public class InnerTextWatcher {

    public final CustEditText editText;

    public InnerTextWatcher(CustEditText editText) {
        this.editText = editText;
    }

    //
    // Callbacks for InnerEditText
    //
    public void onTextChanged(CustEditText.InnerEditText widget, String text) {
        CustEditText field = editText.editField;
        // Fails at once with NullPointerException if editField is not set.
        Objects.requireNonNull(field);
        if (text != null) {
            // Only text that differs from currentText is stored and reported, so repeated
            // identical text is not reported twice; currentText must be non-null, and
            // refreshButtons runs for any non-null text.
            if (!field.currentText.equals(text)) {
                field.currentText = text;
                if (field.listener != null) {
                    field.listener.onTextChanged(field.editField, text);
                }
            }

            field.refreshButtons();
        }
    }

    public void onCursorMoved(CustEditText.InnerEditText widget, int position) {
        CustEditText field = editText.editField;
        Objects.requireNonNull(field);
        if (widget != null) {
            // A null widget or a negative position is dropped without notifying the listener.
            if (position >= 0) {
                if (field.listener != null) {
                    field.listener.onCursorMoved(field.editField, position);
                }
            }
        }
    }
}
