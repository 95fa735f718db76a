/*
 * Shows the user's name, SMS and email as label/value rows under a header, read from the shared
 * SessionManager instance. onViewCreated builds the rows with buildUserInfoItems and binds them
 * through an InfoAdapter. Tapping the SMS or email row opens ModifyNotificationDialog with medium
 * 0 or 1. Tapping a row labelled LBL_BIOMETRIC clears the stored biometric id and rebuilds the
 * rows. onAttach must have stored the MainActivity before the view is created.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import app.alert.table.InfoAdapter;
import app.dialogs.SessionManager;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

import java.util.AbstractMap;
import java.util.ArrayList;

public class SettingsUserInfoFragment extends ListFragment {

    /**
     * Set in onAttach. onViewCreated and showMediumPicker use it without a null check.
     */
    public MainActivity activity;

    /**
     * Kept so the biometric branch can swap in rebuilt items and notify the list.
     */
    public InfoAdapter settingsAdapter;

    public SettingsUserInfoFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is stored, and it is cast to MainActivity.
        if (context instanceof Activity)
            this.activity = (MainActivity)context;
    }

    //------------------------------
    // Life cycle
    //------------------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        ArrayList dataList = buildUserInfoItems();

        // Add a list header
        LayoutInflater inflater = activity.getLayoutInflater();

        View header = inflater.inflate(R.layout.fragment_setting_list_header, getListView(), false);
        TextView headerText = header.findViewById(R.id.textView_header);
        headerText.setText(R.string.label_user_info);

        // The header is not selectable, and it shifts item positions by one, which onListItemClick
        // undoes.
        getListView().addHeaderView(header, null, false);

        settingsAdapter = new InfoAdapter(activity, dataList);
        setListAdapter(settingsAdapter);
    }

    //------------------------------
    // Implementation methods
    //------------------------------

    public final ArrayList buildUserInfoItems() {

        // Raw list of SimpleEntry label/value pairs. The add order fixes the row order: name, SMS,
        // then email.
        ArrayList dataList  = new ArrayList();

        dataList.add(new AbstractMap.SimpleEntry<String, String>(getString(R.string.user_name), SessionManager.instance.username));

        // An empty sms shows the not-set hint instead. sms and email must be non-null, because
        // length() is called on them.
        String smsState = SessionManager.instance.sms.length() > 0 ? SessionManager.instance.sms:getContext().getString(R.string.hint_not_set);
        dataList.add(new AbstractMap.SimpleEntry<String, String>(getString(R.string.label_sms), smsState));

        String email = SessionManager.instance.email.length()> 0 ? SessionManager.instance.email:getContext().getString(R.string.hint_not_set);
        dataList.add(new AbstractMap.SimpleEntry<String, String>(getString(R.string.label_email), email));

        return dataList;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Adjust for the list header view
        position -= 1;

        // Rows are matched by label, not by index. For example, tapping list position 2 becomes 1
        // after the header shift, which is the SMS entry.
        if (((AbstractMap.SimpleEntry)getListAdapter().getItem(position)).getKey().equals(getString(R.string.user_name))) {
            // Do nothing
        } else if (((AbstractMap.SimpleEntry)getListAdapter().getItem(position)).getKey().equals(getString(R.string.label_sms))) {
            showMediumPicker(0, l);
        } else if (((AbstractMap.SimpleEntry)getListAdapter().getItem(position)).getKey().equals(getString(R.string.label_email)))  {
            showMediumPicker(1, l);
        } else if (((AbstractMap.SimpleEntry)getListAdapter().getItem(position)).getKey().equals(getString(R.string.LBL_BIOMETRIC))) {

            // Delete biometric info
            SessionManager.instance.clearCredentials();
            // The id is blanked between clearing and saving, so the saved credentials carry an
            // empty biometric id.
            SessionManager.instance.biometricId = "";
            SessionManager.instance.saveCredentials();

            // The rebuilt list replaces the adapter's items directly, and notifyDataSetChanged
            // then redraws the rows.
            settingsAdapter.items = buildUserInfoItems();
            settingsAdapter.notifyDataSetChanged();
        }
    }

    public final void showMediumPicker(int contactType, ListView listView)
    {
        FragmentManager fm = activity.getSupportFragmentManager();
        ModifyNotificationDialog modifyNotificationDialogFragment = new ModifyNotificationDialog();
        // The list view is passed through a field. The medium code goes in the arguments bundle,
        // which the framework restores if the dialog is recreated.
        modifyNotificationDialogFragment.listView = listView;

        Bundle args = new Bundle();
        args.putInt("com.afe-solutions.afealertpro.MEDIUM", contactType);
        modifyNotificationDialogFragment.setArguments(args);

        modifyNotificationDialogFragment.show(fm, "dfragment");
    }
}
