/*
 * Holds references to the icon, label, inner edit text and clear button of a CustEditText row.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

import com.teldatix.afealertpro.customview.CustEditText;
import com.teldatix.afealertpro.customview.CustImageButton;

public class EditTextViewHolder {

    // --------------------
    // VIEW PROPERTIES
    // --------------------
    public ImageView icon = null;
    public TextView label = null;
    public CustEditText.InnerEditText editText = null;
    public CustImageButton clearButton = null;

    /**
     * No field is assigned here, so all four are still null after construction.
     */
    public EditTextViewHolder(CustEditText editText, ClearClickListener clearClickListener) {

    }
}
