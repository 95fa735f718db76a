/*
 * Click listener that clears the text of the CustEditText it was built with, whatever view was
 * clicked.
 */
package app.ui2;

import android.view.View;

import com.teldatix.afealertpro.customview.CustEditText;

public class ClearClickListener implements View.OnClickListener {
    public final CustEditText editText;

    public ClearClickListener(CustEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        this.editText.clearText();
    }
}
