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
    public void createIndexAndIndustryAlerts() throws Exception {
        logOn();
        settings.tabIndexButton.performClick();
        AppHost.settle();
        RowViewHolder row = row(1, 0);
        row.deleteButton.performClick();
        AppHost.settle();
        DialogFragment category = dialog("nonStockDFragment");
        System.out.println("J6 catdialog " + texts(category.getDialog().getWindow().getDecorView()));
        ListView lv = innerList(category);
        tapItem(lv, 1);
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));
        chooseCriterion(row, 0, 1, "2");
        row.editIcons.getChildAt(2).performClick();
        AppHost.waitFor(() -> row.statusText.isShown() && row.statusText.getText().toString().startsWith("Valid till"));
        System.out.println("J6 server " + host.server.alerts("demo"));
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));

        settings.tabIndustryButton.performClick();
        AppHost.settle();
        RowViewHolder ind = row(2, 0);
        ind.deleteButton.performClick();
        AppHost.settle();
        category = dialog("nonStockDFragment");
        System.out.println("J6 catdialog " + texts(category.getDialog().getWindow().getDecorView()));
        tapItem(innerList(category), 1);
        System.out.println("J6 catdialog2 " + texts(category.getDialog().getWindow().getDecorView()) + " " + category.getChildFragmentManager().getFragments());
        tapItem(innerList(category), 1);
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));
        chooseCriterion(ind, 0, 1, null);
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));
        ind.editIcons.getChildAt(2).performClick();
        AppHost.waitFor(() -> ind.statusText.isShown() && ind.statusText.getText().toString().startsWith("Valid till"));
        System.out.println("J6 server " + host.server.alerts("demo"));
        System.out.println("J6TEXTS " + AppHost.visibleTexts(main));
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
