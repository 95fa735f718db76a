package app.ui;

import android.view.View;

import com.teldatix.afealertpro.MainActivity;

/**
 * A listener to show or hide the drawer as necessary
 */
public class DrawerToggleListener implements View.OnClickListener
{
    public final MainActivity activity;
    @Override
    public void onClick(View v) {
        // Each click makes one of two calls, depending on what k() returns for the drawer list.
        if (activity.drawerLayout.k(activity.drawerList)) {
            activity.drawerLayout.b(activity.drawerList);
        } else {
            activity.drawerLayout.m(activity.drawerList);
        }
    }
    public DrawerToggleListener(MainActivity activity) {
        this.activity = activity;
    }
}
