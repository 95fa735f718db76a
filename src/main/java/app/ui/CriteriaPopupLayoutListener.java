/*
 * Finishes setting up the criteria popup after its first layout. The dialog window gets fixed
 * sizes from dimension resources and a transparent background, and each button in the category row
 * gets an equal share of the row's width.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.teldatix.afealertpro.R;

/**
 * Sizes the popup window and spreads the category buttons evenly once the first layout pass has
 * finished.
 */
public class CriteriaPopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CriteriaDFragment dialog;
    private final View popupView;

    public CriteriaPopupLayoutListener(CriteriaDFragment dialog, View popupView) {

        this.dialog = dialog;
        this.popupView = popupView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the resizing below runs once. setLayout causes further layout passes
        // that would call this again.
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Both sizes are resource values already converted to pixels for this screen, which is
        // what setLayout takes.
        int width = dialog.getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = dialog.getResources().getDimensionPixelSize(R.dimen.popup_height);
        dialog.getDialog().getWindow().setLayout(width, height);
        // With a transparent window background, only what the popup layout itself draws is
        // visible.
        dialog.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        LinearLayout categoryBtnContainer = popupView.findViewById(R.id.criteria_category_buttons_container);
        // New LayoutParams replace whatever each button had from XML, including any margins or
        // weights.
        for (int i = 0; i < categoryBtnContainer.getChildCount(); ++i) {
            // Width 0 with weight 1 gives every child an equal share. Four buttons each get a
            // quarter of the row.
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.weight = 1.0f;
            categoryBtnContainer.getChildAt(i).setLayoutParams(tabLayoutParams);
        }
    }
}
