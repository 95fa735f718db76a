package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.teldatix.afealertpro.MainActivity;

/**
 * The drawer click listener for the menu items in the navigation bar
 */
public class MainItemClickListener implements AdapterView.OnItemClickListener
{
    public final MainActivity activity;

    /**
     * The toggler is not kept.
     */
    public MainItemClickListener(MainActivity activity, DrawerToggleListener toggler) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The drawer position is passed unchanged as the content page index.
        activity.showContentPage(position, false);
    }
}
