/*
 * Feeds soft-keyboard input into a CustEditText.InnerEditText through the view's own insertText
 * and deleteText, sending notifyTextChanged only when those report a change. getEditable returns
 * the view's editable text, so every override that just calls BaseInputConnection works on that
 * same buffer. Composing text is inserted without a notice. finishComposingText sets
 * composingFinished, and the next endBatchEdit sends one notice and clears it, so the two must
 * come in that order.
 */
package app.ui2;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.teldatix.afealertpro.customview.CustEditText;

public class EditTextInputConnection extends BaseInputConnection {

    private final CustEditText.InnerEditText editText;

    public EditTextInputConnection(CustEditText.InnerEditText editText, View view, boolean fullEditor) {
        super(view, fullEditor);
        this.editText = editText;
    }

    @Override
    public boolean beginBatchEdit() {
        return super.beginBatchEdit();
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return super.clearMetaKeyStates(states);
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return super.commitCompletion(text);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return super.commitCorrection(correctionInfo);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // false marks committed rather than composing text; the notice is skipped when insertText
        // reports no change, yet the IME is always told the commit succeeded.
        if (editText.insertText(getEditable(), text, newCursorPosition, false)) {
            editText.notifyTextChanged(getEditable());
        }
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforePos, int afterPos) {
        // The counts are characters before and after the cursor as sent by the keyboard; a notice
        // follows only a real deletion.
        if (CustEditText.InnerEditText.deleteText(editText, getEditable(), beforePos, afterPos)) {
            editText.notifyTextChanged(getEditable());
        }
        return true;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return super.getCursorCapsMode(reqModes);
    }

    @Override
    public Editable getEditable() {

        return editText.getEditableText();
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        ExtractedText et = new ExtractedText();
        editText.extractText(request, et);
        return et;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return super.getSelectedText(flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int length, int flags) {
        return super.getTextAfterCursor(length, flags);
    }

    @Override
    public CharSequence getTextBeforeCursor(int length, int flags) {
        return super.getTextBeforeCursor(length, flags);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return super.performContextMenuAction(id);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        return super.performEditorAction(editorAction);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return super.performPrivateCommand(action, data);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return super.reportFullscreenMode(enabled);
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return super.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int code = event.getKeyCode();
        // The cast keeps the low 16 bits of the code point, and 0 means the key has no printable
        // character.
        char character = (char) event.getUnicodeChar();
        boolean needsUpdate = false;

        // Key-down events do nothing but still return true, so each key acts once, on release.
        if (action == KeyEvent.ACTION_UP) {
            switch (code) {
                case KeyEvent.KEYCODE_DEL:
                    // Backspace removes one character before the cursor; forward delete below
                    // removes one after it.
                    needsUpdate = CustEditText.InnerEditText.deleteText(editText, getEditable(), 1, 0);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    // Enter inserts nothing; it is only reported, with its key code, to the cursor
                    // listener if one is set.
                    if (editText.cursorListener != null) {
                        editText.cursorListener.onCursorMoved(editText, code);
                    }
                    break;
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    needsUpdate = CustEditText.InnerEditText.deleteText(editText, getEditable(), 0, 1);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    Editable editable = getEditable();
                    if (editable != null) {
                        if (editText.actionMode != null) editText.actionMode.finish();
                        int newPosition = code == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1;
                        // The step applies to the selection end and is clamped to the buffer: with
                        // five characters and the cursor at 5, right gives 6 then 5, and left from
                        // 0 gives -1 then 0.
                        newPosition = Selection.getSelectionEnd(editable) + newPosition;
                        if (newPosition < 0) newPosition = 0;
                        else if (newPosition > editable.length()) newPosition = editable.length();

                        // Equal start and end collapse any selection to a bare cursor, and the
                        // move sends no text notice.
                        Selection.setSelection(editable, newPosition, newPosition);
                        needsUpdate = false;
                    }
                    break;
                }
                default:
                    // Any other key with a printable character is inserted as a one-character
                    // string with cursor position 1.
                    if (character != 0) {
                        String text = String.valueOf(character);
                        needsUpdate = editText.insertText(getEditable(), text, 1, false);
                    }
                    break;
            }
        }

        if (needsUpdate) {
            editText.notifyTextChanged(getEditable());
        }

        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // The composing flag is true and no notice is sent; listeners hear of it only after
        // finishComposingText and endBatchEdit.
        editText.insertText(getEditable(), text, newCursorPosition, true);
        return true;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return super.setComposingRegion(start, end);
    }

    @Override
    public boolean setSelection(int start, int end) {
        return super.setSelection(start, end);
    }

    @Override
    public boolean finishComposingText() {
        boolean ret = super.finishComposingText();
        editText.composingFinished = true;

        return ret;
    }

    @Override
    public boolean endBatchEdit() {
        boolean ret = super.endBatchEdit();
        if (editText.inBatchEdit) {
            editText.inBatchEdit = false;
        }
        // Sends the one deferred notice for finished composing text, then resets the flag so the
        // next batch end stays quiet.
        if (editText.composingFinished) {
            editText.notifyTextChanged(getEditable());
            editText.composingFinished = false;
        }
        return ret;
    }
}
