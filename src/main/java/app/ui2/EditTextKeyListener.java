/*
 * Handles hardware key releases on a CustEditText.InnerEditText: backspace deletes, Enter goes to
 * the cursor listener, and printable keys are inserted. A text-change notice follows a deletion or
 * an insertion.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.View;

import com.teldatix.afealertpro.customview.CustEditText;

public class EditTextKeyListener implements View.OnKeyListener {

    private final CustEditText.InnerEditText editText;

    public EditTextKeyListener(CustEditText.InnerEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Key-down events are ignored, so each key acts once, on release.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    // Removes one character before the cursor and none after it; a notice only if
                    // something was deleted.
                    consumed = CustEditText.InnerEditText.deleteText(editText, editText.getEditableText(), 1, 0);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    if (editText.cursorListener != null) {
                        editText.cursorListener.onCursorMoved(editText, keyCode);
                    }
                    break;
                default:
                    char key = (char) event.getUnicodeChar();
                    if (key != 0) {
                        editText.insertText(editText.getEditableText(), String.valueOf(key), 1, false);
                        // Set whatever insertText returns, so every printable key sends a notice.
                        consumed = true;
                    }
                    break;
            }
        }

        if (consumed) {
            editText.notifyTextChanged(editText.getEditableText());
        }

        // Returns true for every key and action, so the view's default key handling never runs.
        return true;
    }
}
