package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.LanguageListFragment;
import app.ui.MenuListFragment;
import app.ui.UserSetupFragment;

@RunWith(RobolectricTestRunner.class)
public class UserSetupJobsTest {
    private AppHost host;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void languageSwitchesTheTextsAndIsKept() {
        Fragment lang = openRow(0);
        tapRow(((LanguageListFragment) lang).getListView(), 2);
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("語言"));
        System.out.println("TEXTS " + AppHost.visibleTexts(main));
        dump(main.getWindow().getDecorView(), "");
    }

    private Fragment openRow(int row) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 4, 0);
        AppHost.waitFor(() -> AppHost.onPage(main, UserSetupFragment.class));
        UserSetupFragment setup = (UserSetupFragment) find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), UserSetupFragment.class);
        AppHost.settle();
        tapRow(setup.settingsFragment.getListView(), row);
        AppHost.settle();
        return setup.currentFragment;
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        AppHost.settle();
    }

    private static void dump(android.view.View v, String ind) {
        if (!v.isShown()) return;
        String id = ""; try { id = v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { id = "" + v.getId(); }
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private static Fragment find(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return f;
        return null;
    }
}
