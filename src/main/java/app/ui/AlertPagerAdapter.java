package app.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import app.dialogs.AppData;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Pager adapter with three AlertListFragment pages, all built in the constructor.
 * PageChangeListener and SwipeViewPager index this list by tab position, so it must hold at least
 * three pages.
 */
public class AlertPagerAdapter extends b.u.a.a_2 {
    public final AlertSettingFragment host;
    public b.i.a.a_2 curTransaction = null;
    public b.i.a.i curFragment = null;
    public ArrayList fragments;
    public final int mode;
    public final b.i.a.p fragmentManager;

    /**
     * Page order is fixed: instrument 1, then 4, then 60. The first two pages get cursorIndex as
     * the allowed-alert value and the third gets pageIndex.
     */
    public AlertPagerAdapter(AlertSettingFragment hostFragment, b.i.a.p fm) {
        super();
        host = hostFragment;
        fragmentManager = fm;
        mode = 1;
        fragments = new ArrayList();
        b.i.a.i f = new AlertListFragment();
        Bundle b = new Bundle();
        putSharedArgs(b);
        b.putInt("com.teldatix.afealertpro.ALLOWEDALERT", AppData.getInstance().cursorIndex);
        b.putInt("com.teldatix.afealertpro.INSTRUMENT", 1);
        f.G0(b);
        fragments.add(f);
        f = new AlertListFragment();
        b = new Bundle();
        putSharedArgs(b);
        b.putInt("com.teldatix.afealertpro.ALLOWEDALERT", AppData.getInstance().cursorIndex);
        b.putInt("com.teldatix.afealertpro.INSTRUMENT", 4);
        f.G0(b);
        fragments.add(f);
        f = new AlertListFragment();
        b = new Bundle();
        putSharedArgs(b);
        b.putInt("com.teldatix.afealertpro.ALLOWEDALERT", AppData.getInstance().pageIndex);
        b.putInt("com.teldatix.afealertpro.INSTRUMENT", 60);
        f.G0(b);
        fragments.add(f);
    }
    /**
     * Runs any pending transaction now and then drops it, so the next call to a starts a fresh
     * one. Throws if that transaction is already marked for the back stack.
     */
    public void b(ViewGroup container) {
        b.i.a.a_2 transaction = curTransaction;
        if (transaction != null) {
            if (transaction.h) {
                throw new IllegalStateException("This transaction is already being added to the back stack");
            }
            transaction.i = false;
            b.i.a.e0 manager = transaction.r;
            // execute the pending transaction right away
            if (manager.q != null && !manager.x) {
                manager.Q(true);
                transaction.a(manager.z, manager.A);
                manager.e = true;
                try {
                    manager.l0(manager.z, manager.A);
                } finally {
                    manager.j();
                }
                manager.u0();
                manager.N();
                manager.h();
            }
            curTransaction = null;
        }
    }
    /**
     * Creates the pending transaction on first use. Clears curFragment when it is the page passed
     * in.
     */
    public void a(ViewGroup container, int position, Object object) {
        b.i.a.i f = (b.i.a.i)object;
        if(this.curTransaction == null) {
            this.curTransaction = new b.i.a.a_2((b.i.a.e0) fragmentManager);
        }
        this.curTransaction.i(f);
        if (f == curFragment) {
            curFragment = null;
        }
    }
    /**
     * The pager must have a view id; -1 means none was set.
     */
    public void c(ViewGroup container) {
        if(container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
    /**
     * When itemsByType has no entry for 61, only the dropdown items are put and the rest are
     * skipped. The industry list is a copy of 61 with 60 appended, so the list held in AppData is
     * left unchanged.
     */
    public final void putSharedArgs(Bundle b) {
        b.putParcelableArrayList("com.teldatix.afealertpro.DROPDOWNITEMS", AppData.getInstance().historyItems);
        ArrayList s = (ArrayList) AppData.getInstance().itemsByType.get(61);
        if(s == null) return;
        ArrayList it = new ArrayList(s);
        it.addAll((Collection) AppData.getInstance().itemsByType.get(60));
        b.putParcelableArrayList("com.teldatix.afealertpro.INDUSTRYPAGETYPEDETAILS", it);
        s = (ArrayList) AppData.getInstance().itemsByType.get(4);
        b.putParcelableArrayList("com.teldatix.afealertpro.INDEXPAGETYPEDETAILS", s);
        b.putParcelable("com.afe-solutions.afealertpro.ALERTSETTING_FRAG", host);
    }
    /**
     * Example: view id 5 and id 2 give "android:switcher:5:2".
     */
    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
