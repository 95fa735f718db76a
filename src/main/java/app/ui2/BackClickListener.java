/*
 * Click listener that forwards every click, with the clicked view, to the onBtn_Back handler of
 * the capture activity set at construction.
 */
package app.ui2;

import android.view.View;

import com.teldatix.afealertpro.customview.CaptureActivityPortrait;

public class BackClickListener implements View.OnClickListener {
    public final CaptureActivityPortrait activity;

    public BackClickListener(CaptureActivityPortrait activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBtn_Back(view);

    }
}
