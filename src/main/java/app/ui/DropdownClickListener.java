/*
 * Sizes and opens the host fragment's filter dropdown when its anchor view is clicked. The width
 * comes from the clicked view and the height from the number of filters. The dialog and its root
 * layout get matching pixel sizes before the items and current selection are loaded and the dialog
 * is shown.
 */
package app.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.ui2.AnchoredDialog;
import c.a.a.d3.select.DropdownView;

public class DropdownClickListener implements View.OnClickListener {
    public final TriggeredMessageFragment host;

    public DropdownClickListener(TriggeredMessageFragment hostFragment) {
        host = hostFragment;
    }
    public void onClick(View view) {
        // Nothing happens until the host has built both the dropdown content and its dialog.
        if(host.contentView == null || host.dropdownDialog == null) return;
        AnchoredDialog dialog = host.dropdownDialog;
        // Pixels per dp, so dividing a pixel width by it gives the width in dp.
        float unit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, AppData.getInstance().displayMetrics);
        float width = view.getWidth() / unit;
        int w = (int)width + 8;
        // show at most 5.5 rows of 40dp each
        double size = host.filterList.size() > 5 ? 5.5 : host.filterList.size();
        // For example, 3 filters give 3*40+5+8 = 133 dp, and 8 filters give 5.5*40+0+8 = 228 dp,
        // so a half row hints that the list scrolls.
        double height = size * 40 + (host.filterList.size() > 5 ? 0 : 5) + 8;
        int h = (int)height;
        dialog.width = w > 0 ? AppUtils.dpToPixels(w) : 0;
        dialog.height = h > 0 ? AppUtils.dpToPixels(h) : 0;
        DropdownView dropdownView = host.contentView;
        int widthPx = AppUtils.dpToPixels(w);
        int heightPx = AppUtils.dpToPixels(h);
        RelativeLayout container = dropdownView.views.root;
        if (container != null) {
            container.setLayoutParams(new RelativeLayout.LayoutParams(widthPx, heightPx));
        }
        // Items and selection are set before show so the dialog opens with the current list and
        // the chosen filter marked.
        host.contentView.setItems(host.filterList);
        host.contentView.setSelectedItem(TriggeredMessageFragment.selectedFilter);
        host.dropdownDialog.show();
    }
}
