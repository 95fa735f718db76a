package app.ui2;

import android.view.View;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.PricePadView;

import app.ui.CriteriaDFragment;

public class KeypadClickListener implements View.OnClickListener {
    public final PricePadView pad;

    public KeypadClickListener(PricePadView pad) {
        this.pad = pad;
    }

    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        String captionString = "";

        // A lone "0" is never followed by another 0 and is replaced by the next digit 1-9; e.g.
        // "0" then 5 gives "5".
        if (view.getTag() != null) {
            captionString = view.getTag().toString();
        }

        // current value; at most 12 characters
        int numofCharacters = pad.value.length();
        // Room left before the 12-character limit; e.g. "123.4" leaves 7. At 0 only the back key
        // changes the value.
        int maxVal = 12 - numofCharacters;
        boolean hasPoint = pad.value.contains(".");

        // if the view is back button
        if (viewid == R.id.keypad_btn_back) {
            // if there is char to delete
            if (numofCharacters > 0) {
                // the value to  chop before the end of string
                int chop = 1;
                // if the current string is "0." the chop value need to set as
                // 2 instead of 1
                if (pad.value.equals("0.")) {
                    // This turns "0." into "" rather than leaving a bare "0".
                    chop = 2;
                }

                // the String to show on view ( cut out the right amount of
                // chop)
                pad.value = pad.value.substring(0, numofCharacters - chop);
            }
            // if the view is "." pointfloat
        } else if (viewid == R.id.keypad_btn_pt) {
            // An empty value becomes "0.", so the point never leads.
            if (maxVal > 0 && !hasPoint) {
                // update the view value
                pad.value =
                        pad.value + ((numofCharacters == 0) ? "0." : ".");
            }
        } else if (viewid == R.id.keypad_btn0) {
            // if the view is number 0
            if (maxVal > 0 && numofCharacters >= 0 && !pad.value.equals("0")) {
                // update the view value
                pad.value = pad.value + captionString;
            }
        } else if (maxVal > 0) {
            // for other number 1-9 , refresh the value and show
            // the current string with left number
            pad.value = (pad.value.equals("0") ? captionString :
                    pad.value + captionString);
        }

        // The listener must be a CriteriaDFragment; its qtyEdit mirrors the value after every key,
        // even when nothing changed.
        if (pad.listener != null) {
            ((CriteriaDFragment) pad.listener)
                    .qtyEdit.setText(pad.value);
        }
    }
}
