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
        // Each click closes the drawer when it is open and opens it otherwise.
        if (activity.drawerLayout.isDrawerOpen(activity.drawerList)) {
            activity.drawerLayout.closeDrawer(activity.drawerList);
        } else {
            activity.drawerLayout.openDrawer(activity.drawerList);
        }
    }
    public DrawerToggleListener(MainActivity activity) {
        this.activity = activity;
    }
}
