package app.ui;

public class PageChangeListener implements b.u.a.j {
    public final SwipeViewPager pager;
    public PageChangeListener(SwipeViewPager swipeViewPager, AlertSettingFragment alertSettingFragment) {
        pager = swipeViewPager;
    }
    /**
     * The bounds check matches the adapter's three pages. Other positions only update the selected
     * tab.
     */
    public void a(int position) {
        pager.host.selectedTab = position;
        if(position >= 0 && position < 3) {
            AlertListFragment alertFrag = (AlertListFragment)pager.host.adapter.fragments.get(position);
            if(alertFrag.listView != null) {
                alertFrag.adapter.bindListView(alertFrag.listView);
            }
        }
        pager.host.updateTabSelection();
    }

    public void b(int i, float f, int j) {

    }
    /**
     * Any state other than 0 makes the pager intercept every touch.
     */
    public void c(int position) {
        pager.host.pager.consumeTouches = position != 0;
    }
}
