/*
 * Builds the three alert-list pages shown by the alert settings pager and hands them to the pager
 * by position. The constructor creates every page up front, giving each one the same shared lookup
 * data plus its own instrument code and alert limit. The page list is then only read by getItem
 * and getCount.
 */
package app.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.dialogs.AppData;

import java.util.ArrayList;
import java.util.Collection;

public class AlertPagerAdapter extends FragmentPagerAdapter {
    public final AlertSettingFragment host;
    public ArrayList fragments;
    public final int mode;
    public final FragmentManager fragmentManager;

    /**
     * Page order is fixed: instrument 1, then 4, then 60. The first two pages get maxAlerts as
     * the allowed-alert value and the third gets maxIndustryAlerts.
     */
    public AlertPagerAdapter(AlertSettingFragment hostFragment, FragmentManager fm) {
        // With this behavior, only the page currently in view is moved to the resumed state; the
        // other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        host = hostFragment;
        fragmentManager = fm;
        mode = 1;
        fragments = new ArrayList();
        Fragment fragment = new AlertListFragment();
        Bundle b = new Bundle();
        // Shared arguments go in first, so each page's own instrument and limit keys are added to
        // the same bundle afterwards.
        putSharedArgs(b);
        b.putInt("com.teldatix.afealertpro.ALLOWEDALERT", AppData.getInstance().maxAlerts);
        b.putInt("com.teldatix.afealertpro.INSTRUMENT", 1);
        fragment.setArguments(b);
        fragments.add(fragment);
        fragment = new AlertListFragment();
        b = new Bundle();
        putSharedArgs(b);
        b.putInt("com.teldatix.afealertpro.ALLOWEDALERT", AppData.getInstance().maxAlerts);
        b.putInt("com.teldatix.afealertpro.INSTRUMENT", 4);
        fragment.setArguments(b);
        fragments.add(fragment);
        fragment = new AlertListFragment();
        b = new Bundle();
        putSharedArgs(b);
        b.putInt("com.teldatix.afealertpro.ALLOWEDALERT", AppData.getInstance().maxIndustryAlerts);
        b.putInt("com.teldatix.afealertpro.INSTRUMENT", 60);
        fragment.setArguments(b);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment built in the constructor rather than creating a new one, so a page
        // keeps its arguments for the life of the adapter.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    /**
     * Always adds the criteria list. If itemsByType has no entry for type 61, it returns early,
     * and the industry details, index details and host are left out of the bundle. The industry
     * list is a new list with the type 61 items followed by the type 60 items, so the stored lists
     * are not changed.
     */
    public final void putSharedArgs(Bundle b) {
        b.putParcelableArrayList("com.teldatix.afealertpro.DROPDOWNITEMS", AppData.getInstance().criteria);
        ArrayList s = (ArrayList) AppData.getInstance().itemsByType.get(61);
        if(s == null) return;
        ArrayList it = new ArrayList(s);
        it.addAll((Collection) AppData.getInstance().itemsByType.get(60));
        b.putParcelableArrayList("com.teldatix.afealertpro.INDUSTRYPAGETYPEDETAILS", it);
        s = (ArrayList) AppData.getInstance().itemsByType.get(4);
        b.putParcelableArrayList("com.teldatix.afealertpro.INDEXPAGETYPEDETAILS", s);
        b.putParcelable("com.afe-solutions.afealertpro.ALERTSETTING_FRAG", host);
    }
    /**
     * Joins the view id and item id into a tag, for example viewId 7 and id 2 give
     * "android:switcher:7:2", the naming FragmentPagerAdapter uses for its pages.
     */
    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
