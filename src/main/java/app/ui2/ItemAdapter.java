/*
 * List adapter that shows each ImageItem of a given list in a recycled BrokerAdapterRow. Each row
 * stays registered as an observer of exactly the item it is currently bound to.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldatix.afealertpro.AppDelegate;

import app.alert.table.BrokerAdapterRow;
import app.model.ImageItem;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {
    public final ArrayList items;

    public ItemAdapter(AccountDialog dialog, ArrayList arrayList) {
        this.items = arrayList;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * The count is the raw list size, null entries included.
     */
    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public int getItemViewType(int i) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isEnabled(int i) {
        return true;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        BrokerAdapterRow brokerAdapterRow;
        // A new row is built only when there is no view to recycle. A recycled view must carry its
        // BrokerAdapterRow in its tag, or the cast fails.
        if (view == null) {
            brokerAdapterRow = new BrokerAdapterRow(viewGroup);
        } else {
            brokerAdapterRow = (BrokerAdapterRow) view.getTag();
        }
        ImageItem imageItem = (ImageItem) this.items.get(i);
        // A null entry skips binding, so a recycled row keeps showing and observing whatever it
        // held before.
        if (imageItem != null) {
            // re-register so the row observes exactly this item once, and no longer the one it
            // showed before
            if (brokerAdapterRow.imageSet != null) {
                brokerAdapterRow.imageSet.deleteObserver(brokerAdapterRow);
            }
            // Deleting before adding keeps the row from being registered twice when a view is
            // rebound to the same item.
            imageItem.deleteObserver(brokerAdapterRow);
            imageItem.addObserver(brokerAdapterRow);
            brokerAdapterRow.imageSet = imageItem;
            // refreshRow runs after imageSet is assigned, so it works from the newly bound item.
            brokerAdapterRow.refreshRow();
        }
        return brokerAdapterRow.row;
    }
}
