/*
 * Checks under Robolectric that launching with no intent ends on MainActivity, showing the login
 * ID and password fields and a login button. The last check matches the button's label against the
 * BTN_LOGIN string among the screen's visible texts. setUp builds a new AppHost for each test and
 * tearDown stops it, so nothing carries over into the next test.
 */
package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
    public void splashLeadsToTheLoginScreen() throws Exception {
        Activity screen = host.launch(null);
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.txt_LoginID).isShown());
        assertTrue(screen.findViewById(R.id.txt_Password).isShown());
        View logon = screen.findViewById(R.id.btn_Login);
        assertTrue(logon.isShown());
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.BTN_LOGIN)));
    }
}
