/*
 * Runnable that switches an input field between the required-field error look and its normal look:
 * a red-bordered background with a red required placeholder, or a plain background with the gray
 * not-set hint.
 */
package app.ui;

import android.graphics.Color;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditText;

public class EditTextStyleUpdater implements Runnable {

    private final ModifyNotificationDialog host;
    private final CustEditText editText;
    private final boolean error;

    public EditTextStyleUpdater(ModifyNotificationDialog host, CustEditText editText, boolean error) {
        this.host = host;
        this.editText = editText;
        this.error = error;
    }

    public void run() {
        // With no field there is nothing to style.
        if (editText == null) return;
        editText.setHighlight(false);
        editText.setBackgroundResource(
                error ? R.drawable.bg_edit_text_white_flatten_red
                        : R.drawable.bg_edit_text_white_flatten
        );
        // The highlight background is plain in both states, so the red border shows only while the
        // field is not highlighted.
        editText.setBackgroundHighlightResource(R.drawable.bg_edit_text_white_flatten);
        editText.setPlaceHolder(error ? R.string.LBL_REQUIRED : R.string.hint_not_set);
        editText.setPlaceHolderColor(error ? Color.parseColor("#FFFF0000") : host.getContext().getColor(R.color.FGCOLOR_TEXT_DEF_GRAY));
    }

}
