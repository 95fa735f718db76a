package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.AlertListFragment;
import app.ui.AlertSettingFragment;

@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void viewAlerts() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        AlertSettingFragment settings = settings(main);
        assertTrue(AppHost.waitFor(() -> settings.adapter != null && list(settings, 0) != null && list(settings, 0).getChildCount() > 0));
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));
        System.out.println("J6COUNT " + list(settings, 0).getCount());
    }

    private static AlertSettingFragment settings(Activity main) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertSettingFragment) {
                return (AlertSettingFragment) f;
            }
        }
        throw new AssertionError("no alert settings page");
    }

    private static ListView list(AlertSettingFragment settings, int tab) {
        return ((AlertListFragment) settings.adapter.fragments.get(tab)).listView;
    }
}
