package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dialogs.AppData;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

public class MenuListFragment extends b.i.a.e1 {
    public int selectedPosition;
    public ItemSelectionListener listener;
    public MainActivity activity;

    /**
     * Tapping the row that is already selected does nothing. The listener must be set before
     * another row is tapped.
     */
    public void O0(ListView l, View view, int position, long id) {
        if(selectedPosition != position)
        {
            listener.onItemSelected(position);
            N0();
            Z.setItemChecked(position, true);
            selectedPosition = position;
        }
    }
    /**
     * Row order sets the positions sent to the listener, from 0 for language to 5 for logout.
     */
    public void populateMenu() {
        String[] sA = new String[]{P(R.string.label_language_newLine),
                P(R.string.label_user_info),
                P(R.string.label_system_info),
                P(R.string.label_disclaimer),
                P(R.string.label_agreement),
                P(R.string.LBL_LOGOUT)};
        P0(new ArrayAdapter(activity, R.layout.adapter_cell, sA));
        boolean active = b_3 >= 4;
        if(active) {
            N0();
            Z.setItemChecked(selectedPosition, true);
        }
    }
    /**
     * Single choice mode is set before the row is checked, so only one row stays highlighted. The
     * listener is told the starting row.
     */
    public void V(Bundle savedInstanceState) {
        D = true;
        N0();
        Z.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        N0();
        Z.setItemChecked(selectedPosition, true);
        if(listener != null) {
            listener.onItemSelected(selectedPosition);
        }
    }
    public void t0() {
        D = true;
        // Replaces the resources' display metrics with those held in AppData on each call.
        A().getResources().getDisplayMetrics().setTo(AppData.getInstance().displayMetrics);
    }
    public void Y(Context activity) {
        super.Y(activity);
        if(activity instanceof Activity) {
            this.activity = (MainActivity)activity;
        }
    }
    /**
     * The selection resets to 0 on every create, before the menu is built.
     */
    public void b0(Bundle savedInstanceState) {
        super.b0(savedInstanceState);
        selectedPosition = 0;
        populateMenu();
    }
}
