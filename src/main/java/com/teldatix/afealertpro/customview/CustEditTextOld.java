/*
 * Builds a single-line text field with a clear button at its end entirely in code, so it needs no
 * XML children. The constructor creates both views, wires the touch, click and text listeners,
 * each of which receives this layout and reaches it through its public fields, and finally runs
 * handleTextChanged once so the button's visibility matches the starting text.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.dialogs.AppUtils;
import app.ui2.ClearButtonTouchListener;
import app.ui2.EditTextCallback;
import app.ui2.EditTextClickListener;
import app.ui2.EditTextTextWatcher;

import com.teldatix.afealertpro.R;

/**
 * Quantity box of the criteria dialog: an EditText (id editText) with a clear button (id
 * btnClear) at its right end. The text is entered through the price pad, so the field takes no
 * keyboard input. The clear button shows only while there is text.
 */
public class CustEditTextOld extends RelativeLayout {

	public EditText editText;
	public View clearButton;
	public EditTextCallback callback;

	public CustEditTextOld(Context context, AttributeSet attrs) {
		super(context, attrs);

		clearButton = new ImageButton(context);
		// The EditText's START_OF rule refers to this id, so the field ends where the 24 dp square
		// button begins.
		clearButton.setId(R.id.btnClear);
		clearButton.setBackgroundResource(R.drawable.ic_edit_text_clear);
		RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(AppUtils.dpToPixels(24),
				AppUtils.dpToPixels(24));
		clearParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		clearParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(clearButton, clearParams);

		editText = new EditText(context);
		editText.setId(R.id.editText);
		// TYPE_NULL keeps the soft keyboard from opening when the field gets focus; its text is
		// set through setText.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setSingleLine(true);
		// With no background the field draws no underline of its own and shows this layout's look
		// instead.
		editText.setBackground(null);
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editParams.addRule(RelativeLayout.START_OF, R.id.btnClear);
		editParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(editText, editParams);

		clearButton.setOnTouchListener(new ClearButtonTouchListener(this));
		editText.setOnClickListener(new EditTextClickListener(this));
		editText.addTextChangedListener(new EditTextTextWatcher(this));
		// Runs once here so that, with the field still empty, the button starts INVISIBLE.
		handleTextChanged();
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	/**
	 * Called on every text change, including changes made in code.
	 */
	public void handleTextChanged() {
		// INVISIBLE rather than GONE keeps the button's slot, so the EditText placed START_OF it
		// keeps the same width when the button appears or hides.
		clearButton.setVisibility(getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
