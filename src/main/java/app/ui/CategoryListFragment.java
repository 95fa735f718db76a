/*
 * Shows one level of the category picker as a ListView and forwards each tapped position to its
 * CategorySelectListener. An optional "checkposition" argument, read once the view exists,
 * switches the list to single choice, scrolls to that row and checks it.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

public class CategoryListFragment extends ListFragment {

    public CategorySelectListener listener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = this.getArguments();
        if (args == null)
            return;
        int index = args.getInt("checkposition", -1);
        if (index != -1) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            getListView().setSelection(index);

            getListView().setItemChecked(index, true);

        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (listener != null) {
            listener.onCategorySelected(position);
        }
    }

    /**
     * A fragment that does not implement CategorySelectListener is logged and leaves listener
     * unchanged, so taps are then dropped while it is still null.
     */
    public void setSelectionListener(Fragment fragment) {
        try {
            this.listener = (CategorySelectListener) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
