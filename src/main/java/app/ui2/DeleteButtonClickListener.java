/*
 * Forwards each click to the held alert list adapter's onDeleteClicked, passing along the clicked
 * view so the adapter can tell which view was pressed.
 */
package app.ui2;

import android.view.View;

import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

import app.alert.table.AlertListAdapter;

public class DeleteButtonClickListener implements android.view.View.OnClickListener {

    public final AlertListAdapter adapter;

    public DeleteButtonClickListener(LinearLayoutWithDeleteButton button, AlertListAdapter alertListAdapter){
        adapter = alertListAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onDeleteClicked(v);
    }
}
