package com.teldatix.afealertpro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {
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
    public void explore() throws Exception {
        MainActivity main = (MainActivity) host.launch(null);
        System.out.println("J9 start tokenlist shown=" + main.findViewById(R.id.view_Tokenlist).isShown() + " texts=" + AppHost.visibleTexts(main));
        System.out.println("J9 syncQueue=" + app.dialogs.AppData.getInstance().syncQueue.size());
    }
}
