/*
 * Receives editing events for a CustEditText: begin, text change, end, focus loss and cursor
 * moves, each with the field as source.
 */
package app.ui2;

import com.teldatix.afealertpro.customview.CustEditText;

public interface TextEditListener {
    void onEditBegin(CustEditText editText);
    void onTextChanged(CustEditText editText, String text);
    void onEditEnd(CustEditText editText);
    void onFocusLost(CustEditText editText);
    void onCursorMoved(CustEditText editText, int index);
}
