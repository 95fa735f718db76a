/*
 * Keeps the alert settings fragment in step with the pager. On each page change it records the
 * tab, commits edits on that page's list and refreshes the tab highlight. While a swipe is in
 * progress, it tells the pager to take touch events.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final SwipeViewPager pager;
    public PageChangeListener(SwipeViewPager swipeViewPager, AlertSettingFragment alertSettingFragment) {
        pager = swipeViewPager;
    }
    public void onPageSelected(int position) {
        pager.host.selectedTab = position;
        // Only positions 0 to 2 exist in the adapter, so other values skip the commit.
        if(position >= 0 && position < 3) {
            AlertListFragment alertFrag = (AlertListFragment)pager.host.adapter.fragments.get(position);
            if(alertFrag.listView != null) {
                alertFrag.adapter.commitAllEdits(alertFrag.listView);
            }
        }
        pager.host.updateTabSelection();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    public void onPageScrollStateChanged(int state) {
        // True while the pager is dragging or settling, which makes SwipeViewPager intercept every
        // touch until it is idle again.
        pager.host.pager.consumeTouches = state != ViewPager.SCROLL_STATE_IDLE;
    }
}
