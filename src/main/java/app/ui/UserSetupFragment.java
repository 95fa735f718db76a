/*
 * Hosts the user setup screen, with a menu list in one child container and the chosen detail page
 * in another. onAttach creates the menu and registers this fragment as its listener.
 * onItemSelected maps a menu position to a detail fragment, which showFragment swaps in, or it
 * performs logout instead. onDataReady rebuilds the menu, title and options menu, then re-attaches
 * the current detail page so it redraws.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;

import app.dialogs.AppData;
import app.dialogs.Language;
import app.dialogs.SessionManager;
import app.ui2.MetricsFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class UserSetupFragment extends MetricsFragment implements ItemSelectionListener, DataCallback {
    /**
     * Created and added in onAttach; onDataReady repopulates it.
     */
    public MenuListFragment settingsFragment;
    public MainActivity activity;
    /**
     * Last page passed to showFragment. onDataReady detaches and re-attaches it.
     */
    public Fragment currentFragment;

    /**
     * Replaces whatever is in fragment_setting_container. That is a different container id from
     * the menu's fragment_settings_container, so the menu stays in place while pages change.
     */
    public final void showFragment(Fragment frag){
        currentFragment = frag;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_setting_container, frag);
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity =(MainActivity) context;

            settingsFragment = new MenuListFragment();
            try {
                settingsFragment.listener = this;
            } catch (ClassCastException e) {
                throw new ClassCastException(toString() + " must implement OnSettingSelectedListener");
            }

            // The commit is asynchronous: the menu is added when the child fragment manager
            // executes the transaction, not during this call.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_settings_container, settingsFragment);
            fragmentTransaction.commit();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // activity was assigned in onAttach, which the lifecycle runs before onCreate.
        activity.setTitle(R.string.title_activity_user_setup);
        activity.userSetupShown = true;
    }

    @Override
    public void onItemSelected(final int position) {
        Fragment fragment = null;
        // Positions 0 to 4 open a detail page and 5 logs out. Any other value does nothing.
        switch(position){
            case 0: { // Language
                LanguageListFragment languageFragment = new LanguageListFragment();
                fragment = languageFragment;
                try {
                    languageFragment.languageController = this;
                } catch (ClassCastException e) {
                    throw new ClassCastException(languageFragment.languageController.toString() + " must implement LanguageFragment.UpdateUserSetup");
                }
                break;
            }

            case 1: { // Settings
                fragment = new SettingsUserInfoFragment();
                break;
            }
            case 2: // System Info
                fragment = new SystemInfoFragment();
                break;
            case 3: // Disclaimer
                fragment = new DisclaimerFragment();
                break;
            case 4: // Agreement
                fragment = new AgreementFragment();
                break;
            case 5: {
                // Logout
                AppData appData = AppData.getInstance();
                // Logout clears the account and warning lists, blanks the stored username and
                // password, and saves those blanks before MainActivity.onLogout runs. The saved
                // credentials are therefore already empty when the activity reacts. No page is
                // shown, because fragment stays null.
                appData.brokerAccounts.clear();
                appData.warningItems.clear();

                SessionManager.instance.username = "";
                SessionManager.instance.password = "";
                SessionManager.instance.saveCredentials();

                activity.onLogout();
                break;
            }

            default: break;
        }

        if (fragment != null) {
            showFragment(fragment);
        }
    }

    @Override
    public void onDataReady(Language language) {
        settingsFragment.populateMenu();
        activity.invalidateOptionsMenu();
        activity.setTitle(R.string.title_activity_user_setup);
        if (currentFragment != null) {
            // Detaching and re-attaching the same fragment destroys and recreates its view, so it
            // redraws with current data. commitAllowingStateLoss lets this go through even after
            // the activity has saved its state.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(currentFragment);
            fragmentTransaction.attach(currentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // inflate layout
        View view = inflater.inflate(R.layout.fragment_user_setup,container,false);
        AppDelegate.currentActivity.setProgress(null,false);
        return view;
    }
}
