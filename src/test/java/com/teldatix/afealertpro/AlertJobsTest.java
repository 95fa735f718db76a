package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.alert.table.RowViewHolder;
import app.ui.AlertListFragment;
import app.ui.AlertSettingFragment;

@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
    private AppHost host;
    private Activity main;
    private AlertSettingFragment settings;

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
        host.server.alertSavedElsewhere("demo", "700", 1, "300");
        host.server.alertSavedElsewhere("demo", "900002", 4, "-2.5");
        host.server.alertSavedElsewhere("demo", "800201", 7, " ");
        logOn();
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));
        System.out.println("J6 counts " + list(0).getCount() + " " + list(1).getCount() + " " + list(2).getCount());
        settings.tabIndexButton.performClick();
        AppHost.settle();
        System.out.println("J6 tab " + settings.pager.getCurrentItem() + " " + settings.selectedTab + " " + settings.tabIndexButton.isSelected());
        swipe(settings.pager, -1);
        System.out.println("J6 tab " + settings.pager.getCurrentItem() + " " + settings.selectedTab + " " + settings.tabIndustryButton.isSelected());
        swipe(settings.pager, 1);
        System.out.println("J6 tab " + settings.pager.getCurrentItem() + " " + settings.selectedTab + " " + settings.tabIndexButton.isSelected());
        host.server.alertSavedElsewhere("demo", "900003", 3, "1.5");
        pull(list(1));
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));
        host.server.alertSavedElsewhere("demo", "900001", 2, "15000");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(
                new android.content.Intent("com.afe-solutions.afealertpro.NOTIFICATION").putExtra("com.afe-solutions.afealertpro.NOTIFICATION", "hit"));
        AppHost.waitFor(() -> false);
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));
    }

    /** A two-finger horizontal swipe across the view; direction -1 to the left. */
    private static void swipe(View v, int direction) {
        float y = v.getHeight() / 2f, x0 = v.getWidth() / 2f, dx = direction * v.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = at[1].x = x0 + dx * step / 10;
            at[0].y = y - 20;
            at[1].y = y + 20;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 10 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, step == 0 ? 1 : 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        MotionEvent.PointerCoords[] end = {new MotionEvent.PointerCoords()};
        end[0].x = x0 + dx;
        end[0].y = y - 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 1, new MotionEvent.PointerProperties[]{props[0]}, end, 0, 0, 1, 1, 0, 0, 0, 0));
        AppHost.settle();
    }

    /** A finger pulling the list down from its top, through the refresh layout around it. */
    private static void pull(View list) {
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, 10 + step * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 410, 0));
        AppHost.settle();
    }

    // ---- helpers

    /** The texts shown in a window (a dialog's), in layout order. */
    private static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.isShown() && v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private void logOn() throws Exception {
        main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertSettingFragment) {
                settings = (AlertSettingFragment) f;
            }
        }
        assertTrue(AppHost.waitFor(() -> settings.adapter != null && list(2) != null && list(0).getChildCount() > 0));
    }

    /** Opens the criteria dialog of a row's slot, taps the criterion at the row of its first category and types the value on the pad. */
    private void chooseCriterion(RowViewHolder row, int slot, int item, String value) {
        row.criteriaButtons.get(slot).performClick();
        AppHost.settle();
        DialogFragment criteria = dialog("criteriaDfragment");
        System.out.println("J6 crit " + AppHost.visibleTexts(main));
        tapItem(criteria.getView().findViewById(R.id.lv_criteria), item);
        if (value != null) {
            for (char c : value.toCharArray()) {
                criteria.getView().findViewWithTag(String.valueOf(c)).performClick();
            }
            criteria.getView().findViewById(R.id.btn_Confirm).performClick();
        }
        AppHost.settle();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ListView innerList(DialogFragment dialog) {
        Fragment inner = dialog.getChildFragmentManager().getFragments().get(dialog.getChildFragmentManager().getFragments().size() - 1);
        return ((androidx.fragment.app.ListFragment) inner).getListView();
    }

    private ListView list(int tab) {
        return ((AlertListFragment) settings.adapter.fragments.get(tab)).listView;
    }

    private RowViewHolder row(int tab, int index) {
        return (RowViewHolder) list(tab).getChildAt(index).getTag();
    }

    /** A finger down and up in the middle of the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppHost.settle();
    }

    /** A finger down and up on a list row, through the list's own touch handling. */
    private static void tapItem(ListView lv, int position) {
        View child = lv.getChildAt(position - lv.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        float y = child.getTop() + child.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lv.getWidth() / 2f, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, lv.getWidth() / 2f, y, 0));
        AppHost.settle();
    }
}
