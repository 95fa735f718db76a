/*
 * Handles the back button of a CategoryDialog: it pops the child fragment back stack, clears
 * filteredEntries and, while the dialog has a view, restores the title and hides the back button.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.teldatix.afealertpro.R;

public class TitleResetClickListener implements View.OnClickListener {
    public final CategoryDialog host;
    public final View root;

    public TitleResetClickListener(CategoryDialog host, View root) {
        this.host = host;
        this.root = root;
    }

    @Override
    public void onClick(View view) {
        host.getChildFragmentManager().popBackStack();
        host.filteredEntries = null;
        if (host.getView() != null) {
            // Mode 60 restores the industry title and mode 4 restores the index title; any other
            // mode leaves the title as it is.
            if (host.mode == 60) {
                ((TextView) root.findViewById(R.id.dfrag_title))
                        .setText(host.getString(R.string.industry));
            } else if (host.mode == 4) {
                ((TextView) root.findViewById(R.id.dfrag_title))
                        .setText(host.getString(R.string.index));
            }
        }
        if (host.getView() != null) {
            host.getView().findViewById(R.id.img_btn_back_button).setVisibility(View.INVISIBLE);
        }
    }
}
