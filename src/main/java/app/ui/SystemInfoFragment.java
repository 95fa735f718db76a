package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.alert.table.InfoAdapter;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A list of the device system specifications.
 */
public class SystemInfoFragment extends ListFragment {
    public MainActivity activity;

    /**
     * Called when the fragment is first attached to its activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
    }

    /**
     * Called when the fragment is starting.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called when the fragment's activity has been created; fills the list
     * with the app version, the Android version and the device model.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList infoList = new ArrayList<>();
        // "N/A" is shown when the package lookup fails.
        String versionDetails = "N/A";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.
                    getPackageName(), 0);
            // Before API 28 the result reads "name (code)". From API 28 on it reads "name(code)",
            // with the long code cast to int. Example: name 2.1 with code 45 gives "2.1 (45)" or
            // "2.1(45)".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                versionDetails =  pInfo.versionName +
                        " (" + pInfo.versionCode + ")";
            } else {
                versionDetails = String.format(Locale.US, "%s(%s)",
                        pInfo.versionName, Integer.valueOf((int) ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ?
                                pInfo.getLongVersionCode() : pInfo.versionCode)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        infoList.add(new AbstractMap.SimpleEntry(getString(R.string.label_app_version), versionDetails));
        infoList.add(new AbstractMap.SimpleEntry(getString(R.string.label_android_version), Build.VERSION.RELEASE));
        infoList.add(new AbstractMap.SimpleEntry(getString(R.string.label_device_type), Build.MODEL));

        // Add the list header
        LayoutInflater inflater = activity.getLayoutInflater();
        View header = inflater.inflate(R.layout.fragment_setting_list_header, getListView(), false);
        TextView headerText = header.findViewById(R.id.textView_header);
        headerText.setText(R.string.label_system_info);
        // The header is not selectable, so tapping it selects no row.
        getListView().addHeaderView(header, null, false);

        // Show the info list
        InfoAdapter infoAdapter = new InfoAdapter(activity, infoList);
        setListAdapter(infoAdapter);
    }
}
