/*
 * Back button of the category dialog's nested pages. One tap leaves the current child page,
 * forgets its filter, puts the header back to its top-level title and hides the back button again.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.teldatix.afealertpro.R;

public class IndustryTitleResetClickListener implements View.OnClickListener {
    public final CategoryDialog dialog;
    public final View root;

    public IndustryTitleResetClickListener(CategoryDialog dialog, View root) {
        this.dialog = dialog;
        this.root = root;
    }

    /**
     * Clears filteredEntries and restores the default title only for types 60 and 4; other types
     * keep the current title. INVISIBLE hides the back button but keeps its layout space.
     */
    @Override
    public void onClick(View view) {
        // popBackStack only schedules the pop, which happens after this method returns; the title
        // and button below change at once.
        this.dialog.getChildFragmentManager().popBackStack();
        this.dialog.filteredEntries = null;
        if (this.dialog.getView() != null) {
            TextView title;
            CategoryDialog owner;
            if (this.dialog.mode == 60) {
                // The title comes from root, given at construction, while the back button is
                // looked up in the dialog's current view.
                title = this.root.findViewById(R.id.dfrag_title);
                owner = this.dialog;
                title.setText(owner.getString(R.string.industry));
            } else if (this.dialog.mode == 4) {
                title = this.root.findViewById(R.id.dfrag_title);
                owner = this.dialog;
                title.setText(owner.getString(R.string.index));
            }
        }

        if (this.dialog.getView() != null) {
            this.dialog.getView().findViewById(R.id.img_btn_back_button).setVisibility(View.INVISIBLE);
        }
    }
}
