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

import app.ui.MyBrokersFragment;

@RunWith(RobolectricTestRunner.class)
public class BrokerJobsTest {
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
    public void myBrokersShowsTheRegisteredAccounts() throws Exception {
        host.server.registeredElsewhere("demo", "B2", "20001");
        host.server.registeredElsewhere("demo", "B1", "10001");
        Activity main = brokersPage();
        System.out.println("SCREEN " + AppHost.visibleTexts(main));
        AppHost.waitFor(() -> false);
        ListView list = ((MyBrokersFragment) page(main)).tableView.listViews.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof app.alert.table.BrokerRow) {
                app.alert.table.BrokerRow r = (app.alert.table.BrokerRow) tag;
                System.out.println("ROW " + r.views.title.getText() + " " + r.views.subtitle.getText() + " img=" + r.views.imageView.isShown() + " " + r.views.imageView.getDrawable() + " prog=" + r.views.progress.isShown());
            }
        }
    }

    private static androidx.fragment.app.Fragment page(Activity main) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyBrokersFragment) return f;
        }
        return null;
    }

    /** Logs on and opens my brokers from the drawer. */
    private Activity brokersPage() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 2, 2);
        assertTrue(AppHost.waitFor(() -> AppHost.onPage(main, MyBrokersFragment.class)));
        AppHost.settle();
        return main;
    }
}
