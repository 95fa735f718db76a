/*
 * Side menu list with six fixed entries, ending with logout. It uses single-choice checked state
 * to mark the current entry. The selected position starts at 0 in onCreate. After the activity is
 * created, that position is checked and passed to the listener so the matching screen opens. Later
 * clicks on a different row notify the listener and move the check.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.dialogs.AppData;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

public class MenuListFragment extends ListFragment {
    public int selectedPosition;
    public ItemSelectionListener listener;
    public MainActivity activity;

    public void onListItemClick(ListView l, View view, int position, long id) {
        // A click on the row that is already selected is ignored, so the listener is not called
        // again for the same screen.
        if(selectedPosition != position)
        {
            listener.onItemSelected(position);
            getListView().setItemChecked(position, true);
            selectedPosition = position;
        }
    }
    public void populateMenu() {
        // Label order sets the positions passed to the listener: 0 is language and 5 is logout.
        String[] labels = new String[]{getString(R.string.label_language_newLine),
                getString(R.string.label_user_info),
                getString(R.string.label_system_info),
                getString(R.string.label_disclaimer),
                getString(R.string.label_agreement),
                getString(R.string.LBL_LOGOUT)};
        setListAdapter(new ArrayAdapter(activity, R.layout.adapter_cell, labels));
        // The list view is touched only when the fragment is resumed; on first creation the check
        // is restored in onActivityCreated.
        boolean active = isResumed();
        if(active) {
            getListView().setItemChecked(selectedPosition, true);
        }
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setItemChecked(selectedPosition, true);
        if(listener != null) {
            // Reports the initial position (0 after onCreate) so the host can show the first
            // entry's content.
            listener.onItemSelected(selectedPosition);
        }
    }
    public void onStart() {
        super.onStart();
        // Overwrites this context's display metrics with the copy kept in AppData.
        getContext().getResources().getDisplayMetrics().setTo(AppData.getInstance().displayMetrics);
    }
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity) {
            this.activity = (MainActivity)context;
        }
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedPosition = 0;
        // activity is set in onAttach, which runs before onCreate, so it can be used as the
        // adapter context here.
        populateMenu();
    }
}
