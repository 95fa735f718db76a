/*
 * Runnable that styles a CustEditText as required or normal. A required field gets the _red
 * background, the LBL_REQUIRED placeholder and a fixed placeholder color. Otherwise it gets the
 * plain background, the caller's placeholder resource and the default gray read through the
 * owner's context.
 */
package app.ui2;

import android.graphics.Color;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditText;

public class EditTextStyler implements Runnable {

    private final AccountDialog owner;
    private final CustEditText editText;
    private final boolean required;
    private final int placeholderResId;

    public EditTextStyler(AccountDialog owner, CustEditText editText, boolean required, int placeholderResId) {
        this.owner = owner;
        this.editText = editText;
        this.required = required;
        this.placeholderResId = placeholderResId;
    }

    @Override
    public void run() {
        // A null field makes the run do nothing.
        if (editText == null) return;

        // Highlight is turned off, and the highlight background is the same in both states.
        editText.setHighlight(false);

        int bgRes = required ? R.drawable.bg_edit_text_white_flatten_red
                : R.drawable.bg_edit_text_white_flatten;
        editText.setBackgroundResource(bgRes);
        editText.setBackgroundHighlightResource(R.drawable.bg_edit_text_white_flatten_highlight);

        int phRes = required ? R.string.LBL_REQUIRED : placeholderResId;
        editText.setPlaceHolder(phRes);

        int phColor = required
                ? Color.parseColor("#FFFF0000")
                : owner.getContext().getColor(R.color.FGCOLOR_TEXT_DEF_GRAY);
        editText.setPlaceHolderColor(phColor);
    }
}
