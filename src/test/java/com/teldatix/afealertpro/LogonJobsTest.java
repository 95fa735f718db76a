package com.teldatix.afealertpro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogonJobsTest {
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
    public void logOnShowsTheAlertSettingsPage() throws Exception {
        Activity main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        assertTrue(main.findViewById(R.id.content_frame).isShown());
    }
}
