/*
 * A composite text field built in code. The RelativeLayout reads standard text attributes from its
 * XML, creates an InnerEditText, an optional left icon and a clear button, and places the text
 * between them. The inner field sends text changes, the done key and focus changes to helpers
 * built around this view, which pass them on to the TextEditListener. Callers go through getText
 * and setText. clearButtonMode, together with focus and text, decides when the clear button shows,
 * and setHighlight switches between two background resources.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui2.ClearClickListener;
import app.ui2.EditTextActionModeCallback;
import app.ui2.EditTextInputConnection;
import app.ui2.EditTextKeyListener;
import app.ui2.EditTextViewHolder;
import app.ui2.FocusChangeListener;
import app.ui2.InnerTextWatcher;
import app.ui2.InputMode;
import app.ui2.TextEditListener;
import app.ui2.VisibilityMode;

import com.teldatix.afealertpro.R;

/**
 * Text field built from an inner EditText, an optional icon on the left (android:drawableLeft)
 * and a clear button on the right. This layout draws the field's background: a normal one and a
 * highlight one while the field is being edited. Text changes, focus changes, clearing and the
 * keyboard's done action are reported to the listener.
 */
public class CustEditText extends RelativeLayout {

    // android attributes taken from the layout for the inner field; the ids must stay ascending.
    private static final int[] FIELD_ATTRS = { android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.textColorHint, android.R.attr.text, android.R.attr.hint,
            android.R.attr.drawableLeft, android.R.attr.inputType, android.R.attr.imeOptions };

    /**
     * Told when editing begins and ends and when the field is cleared; null means nobody is told.
     */
    public TextEditListener listener = null;
    /**
     * The field the inner helpers report to; it is this view, set by the constructor.
     */
    public CustEditText editField = null;
    /**
     * The text last reported to the listener; never null.
     */
    public String currentText = "";
    public EditTextViewHolder views = null;
    /**
     * By default the clear button shows only while the field has focus and text.
     */
    public VisibilityMode clearButtonMode = VisibilityMode.WhileEditing;
    /**
     * 0 means no resource, and setHighlight then leaves the background alone. Filled from
     * android:background in the constructor.
     */
    public int backgroundResId = 0;
    public int backgroundHighlightResId = 0;
    public boolean highlighted = false;

    public CustEditText(Context context) {
        this(context, null);
    }

    public CustEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editField = this;
        // Only a background given as a resource reference is recorded; a plain color value yields
        // 0.
        if (attrs != null)
            backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        // The layout takes focus only when the inner field does not want it, so focusing this view
        // focuses the text.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        ClearClickListener clearClickListener = new ClearClickListener(this);
        views = new EditTextViewHolder(this, clearClickListener);
        // Indices into a follow FIELD_ATTRS: 0 text size, 1 text color, 2 hint color, 3 text, 4
        // hint, 5 drawableLeft, 6 inputType, 7 imeOptions.
        TypedArray a = context.obtainStyledAttributes(attrs, FIELD_ATTRS);

        Drawable icon = a.getDrawable(5);
        if (icon != null) {
            views.icon = new ImageView(context);
            views.icon.setId(generateViewId());
            views.icon.setImageDrawable(icon);
            LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.addRule(ALIGN_PARENT_LEFT);
            iconParams.addRule(CENTER_VERTICAL);
            addView(views.icon, iconParams);
        }

        views.clearButton = new CustImageButton(context);
        views.clearButton.setId(generateViewId());
        views.clearButton.setImageResource(R.drawable.ic_edit_text_clear);
        views.clearButton.setBackground(null);
        views.clearButton.setFocusable(false);
        views.clearButton.setOnClickListener(clearClickListener);

        // The inner field is built in code, so it gets none of the layout's attributes except
        // those copied below.
        InnerEditText editText = new InnerEditText(context);
        views.editText = editText;
        editText.setBackground(null);
        // This layout draws the field's background, so the inner field has none and no padding of
        // its own.
        editText.setPadding(0, 0, 0, 0);
        // Single line first: a password input type set afterwards keeps its masking.
        editText.setSingleLine(true);
        if (a.hasValue(0))
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        ColorStateList textColor = a.getColorStateList(1);
        if (textColor != null)
            editText.setTextColor(textColor);
        ColorStateList hintColor = a.getColorStateList(2);
        if (hintColor != null)
            editText.setHintTextColor(hintColor);
        if (a.hasValue(6))
            editText.setInputType(a.getInt(6, InputType.TYPE_CLASS_TEXT));
        if (a.hasValue(7))
            editText.setImeOptions(a.getInt(7, EditorInfo.IME_NULL));
        CharSequence hint = a.getText(4);
        if (hint != null)
            editText.setHint(hint);
        CharSequence text = a.getText(3);
        if (text != null) {
            editText.setText(text);
            currentText = text.toString();
        }
        a.recycle();
        editText.inputMode = InnerEditText.inputModeOf(editText.getInputType());
        // Attached after the XML text is set, so that text is never reported as a change.
        editText.cursorListener = new InnerTextWatcher(this);
        editText.setOnFocusChangeListener(new FocusChangeListener(this));

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);
        if (views.icon != null)
            textParams.addRule(RIGHT_OF, views.icon.getId());
        // The clear button is referred to before it is added; RelativeLayout resolves these rules
        // when it measures, so the add order does not matter.
        textParams.addRule(LEFT_OF, views.clearButton.getId());
        addView(editText, textParams);

        LayoutParams clearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clearParams.addRule(ALIGN_PARENT_RIGHT);
        clearParams.addRule(CENTER_VERTICAL);
        addView(views.clearButton, clearParams);

        refreshButtons();
    }

    public Editable getText() {
        return views.editText.getText();
    }

    public void setText(CharSequence text) {
        // EditText.setText reaches no hook of InnerEditText, so the change is reported by hand on
        // the next line.
        views.editText.setText(text);
        views.editText.notifyTextChanged(views.editText.getText());
    }

    public void setPlaceHolder(int resId) {
        views.editText.setHint(resId);
    }

    public void setPlaceHolderColor(int color) {
        views.editText.setHintTextColor(color);
    }

    /**
     * Shows the highlight background while on, the normal one otherwise. A background that was
     * never given as a resource is left as it is.
     */
    public void setHighlight(boolean flag) {
        // Example: with no highlight resource, setHighlight(true) keeps the normal background
        // showing while highlighted turns true.
        highlighted = flag;
        int resId = flag ? backgroundHighlightResId : backgroundResId;
        if (resId != 0)
            super.setBackgroundResource(resId);
    }

    public void setBackgroundHighlightResource(int resId) {
        backgroundHighlightResId = resId;
        if (highlighted && resId != 0)
            super.setBackgroundResource(resId);
    }

    /**
     * Sets the normal background; while highlighted it shows once the highlight ends.
     */
    @Override
    public void setBackgroundResource(int resId) {
        backgroundResId = resId;
        // While highlighted without a highlight resource, the normal one is applied at once, since
        // nothing else would show it.
        if (!highlighted || backgroundHighlightResId == 0)
            super.setBackgroundResource(resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (views != null && views.editText != null) {
            views.editText.setEnabled(enabled);
            refreshButtons();
        }
    }

    /**
     * Focuses the inner field and puts the cursor after the text.
     */
    public void focusCursor() {
        views.editText.requestFocus();
        // The text length is the position after the last character, for example 5 for "hello".
        views.editText.setSelection(views.editText.length());
    }

    /**
     * Ends any selection mode and collapses the selection to its end.
     */
    public void clearSelection() {
        InnerEditText editText = views.editText;
        if (editText.actionMode != null)
            editText.actionMode.finish();
        int end = editText.getSelectionEnd();
        if (end >= 0)
            editText.setSelection(end);
    }

    /**
     * Empties the field (the clear button) and tells the listener through onFocusLost.
     */
    public void clearText() {
        // setText reports the empty text first; onFocusLost then follows even though focus does
        // not change here.
        setText("");
        if (listener != null)
            listener.onFocusLost(this);
    }

    /**
     * Shows the clear button by clearButtonMode: only over some text, and only while the field is
     * enabled.
     */
    public void refreshButtons() {
        boolean editing = views.editText.hasFocus();
        boolean hasText = views.editText.length() > 0;
        boolean visible;
        // Example: WhileEditing with focus and text "ab" shows the button, and losing focus hides
        // it; UnlessEditing does the reverse; an empty field never shows it.
        switch (clearButtonMode) {
            case Always:
                visible = hasText;
                break;
            case WhileEditing:
                visible = editing && hasText;
                break;
            case UnlessEditing:
                visible = !editing && hasText;
                break;
            default:
                visible = false;
                break;
        }
        views.clearButton.setVisibility(visible && isEnabled() ? VISIBLE : GONE);
    }

    /**
     * Gaining focus begins an edit, losing it ends the edit.
     */
    public void onInnerFocusChanged(boolean hasFocus) {
        if (listener != null) {
            if (hasFocus)
                listener.onEditBegin(this);
            else
                listener.onEditEnd(this);
        }
        // Refreshed after the listener runs, so with WhileEditing the button appears on focus and
        // disappears on blur.
        refreshButtons();
    }

    /**
     * The edit text inside the field. Typed keys and IME edits go through insertText and
     * deleteText (EditTextKeyListener, EditTextInputConnection), and each change is reported to
     * cursorListener; so is the done action.
     */
    public static class InnerEditText extends EditText {

        /**
         * The open selection toolbar, if any; clearSelection and deleteText finish it when it is
         * not null.
         */
        public ActionMode actionMode = null;
        public InnerTextWatcher cursorListener = null;
        public boolean composingFinished = false;
        public boolean inBatchEdit = false;
        public InputMode inputMode = InputMode.Normal;

        public InnerEditText(Context context) {
            super(context);
            setCustomSelectionActionModeCallback(new EditTextActionModeCallback(this));
            setOnKeyListener(new EditTextKeyListener(this));
        }

        public static InputMode inputModeOf(int inputType) {
            // Only the class and variation bits are kept, dropping flags such as
            // TYPE_TEXT_FLAG_NO_SUGGESTIONS, so a password type with flags still matches.
            int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
            // Example: textPassword and numberPassword give Password; numberDecimal gives
            // NumberWithDot; plain number gives NumberOnly; text and email give Normal.
            if (variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                    || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD))
                return InputMode.Password;
            // Checked after the password cases, so numberPassword stays Password instead of
            // NumberOnly.
            if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)
                return (inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0 ? InputMode.NumberWithDot : InputMode.NumberOnly;
            return InputMode.Normal;
        }

        /**
         * The IME still gets this field's input type and options from the EditText; its edits
         * then go through EditTextInputConnection.
         */
        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            super.onCreateInputConnection(outAttrs);
            return new EditTextInputConnection(this, this, true);
        }

        @Override
        public void onEditorAction(int actionCode) {
            // Without a super call, EditText's own handling, such as moving focus on next or
            // closing the keyboard on done, does not run.
            if (cursorListener != null)
                cursorListener.onCursorMoved(this, actionCode);
        }

        /**
         * Cut and paste change the text outside insertText, so they are reported here.
         */
        @Override
        public boolean onTextContextMenuItem(int id) {
            // Reported after every menu item, even copy or select all, which leave the text as it
            // was.
            boolean handled = super.onTextContextMenuItem(id);
            notifyTextChanged(getText());
            return handled;
        }

        public void notifyTextChanged(Editable content) {
            if (cursorListener != null)
                cursorListener.onTextChanged(this, content != null ? content.toString() : null);
        }

        /**
         * Replaces the composing text, or else the selection, with text and places the cursor
         * as BaseInputConnection does (cursorPos 1 = just after the new text). Composing text
         * stays marked as composing. Number modes keep only digits (and the point). Returns
         * whether the content changed.
         */
        public boolean insertText(Editable content, CharSequence text, int cursorPos, boolean composing) {
            if (content == null || text == null)
                return false;
            // Only the incoming text is filtered, so a point is kept in the dot modes even when
            // the field already has one. Example: "1a2.3" becomes "12.3" in NumberWithDot and
            // "123" in NumberOnly.
            if (inputMode == InputMode.NumberOnly || inputMode == InputMode.NumberWithDot || inputMode == InputMode.NumberWithDotAs000) {
                StringBuilder accepted = new StringBuilder();
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (Character.isDigit(c) || (c == '.' && inputMode != InputMode.NumberOnly))
                        accepted.append(c);
                }
                text = accepted;
            }
            // Both are -1 when there is no composing text. The composing region wins over the
            // selection, so IME text replaces the word being composed.
            int start = BaseInputConnection.getComposingSpanStart(content);
            int end = BaseInputConnection.getComposingSpanEnd(content);
            if (start < 0 || end < 0) {
                start = Math.max(0, Selection.getSelectionStart(content));
                end = Math.max(0, Selection.getSelectionEnd(content));
            }
            // A backward selection, with the anchor after the cursor, is swapped so start is not
            // past end.
            if (end < start) {
                int tmp = start;
                start = end;
                end = tmp;
            }
            if (composing) {
                // Composing spans go on the new text, so the next composing call replaces it
                // again.
                Spannable composingText = new SpannableStringBuilder(text);
                BaseInputConnection.setComposingSpans(composingText);
                text = composingText;
                inBatchEdit = true;
            } else {
                // The spans are removed after start and end were read, so committed text still
                // replaces the old composing region.
                BaseInputConnection.removeComposingSpans(content);
            }
            // Empty text over a selection still goes on and deletes the selection.
            if (start == end && text.length() == 0)
                return false;
            content.replace(start, end, text);
            // Example: start 2, text "abc": cursorPos 1 gives 5, after the text; 0 gives 2, before
            // it; -1 gives 1.
            int position = cursorPos > 0 ? start + text.length() + cursorPos - 1 : start + cursorPos;
            if (position < 0)
                position = 0;
            if (position > content.length())
                position = content.length();
            Selection.setSelection(content, position);
            return true;
        }

        /**
         * Deletes the selection, or else before chars before the cursor and after chars after it.
         * Returns whether anything was deleted.
         */
        public static boolean deleteText(InnerEditText editText, Editable content, int before, int after) {
            if (content == null)
                return false;
            int start = Selection.getSelectionStart(content);
            int end = Selection.getSelectionEnd(content);
            if (start < 0 || end < 0)
                return false;
            if (end < start) {
                int tmp = start;
                start = end;
                end = tmp;
            }
            BaseInputConnection.removeComposingSpans(content);
            if (start == end) {
                // Example: "hello" with the cursor at 3, before 2 and after 1 deletes "ell" and
                // leaves "ho"; near either end the range is clamped.
                start = Math.max(0, start - before);
                end = Math.min(content.length(), end + after);
            } else if (editText.actionMode != null) {
                editText.actionMode.finish();
            }
            // The cursor at 0 with only before set leaves an empty range, so nothing changes.
            if (start == end)
                return false;
            content.delete(start, end);
            return true;
        }
    }
}
