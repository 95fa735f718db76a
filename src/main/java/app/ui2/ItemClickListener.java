/*
 * Handles a tap on a list row for the owning AccountDialog in one of two modes. In broker-select
 * mode it looks up the row in AppData's syncQueue, writes its key into the TokenRegFragment
 * controller's account, refreshes that fragment and dismisses the dialog. Otherwise it only
 * records the row from infoItems as brokerSelection.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.dialogs.AppData;
import app.model.ImageItem;
import app.ui.TokenRegFragment;

import java.util.ArrayList;

public class ItemClickListener implements AdapterView.OnItemClickListener {

    private final AccountDialog owner;

    public ItemClickListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (owner.selectBrokerMode) {
            // return the selected account
            TokenRegFragment fragment = null;
            ArrayList liveAlertAccountItems = AppData.getInstance().syncQueue;
            ImageItem item;
            // Locking the list keeps the size check and the read on the same contents. Position 3
            // in a three-item list yields null.
            synchronized (liveAlertAccountItems) {
                item = position > -1 && position < liveAlertAccountItems.size()
                        ? (ImageItem) liveAlertAccountItems.get(position)
                        : null;
            }
            if (item != null && owner.controller != null) {
                (fragment = (TokenRegFragment) owner.controller).account.code = item.key;
                fragment.updateView();
            }
            // The dialog is dismissed even when no item matched or no controller is set.
            owner.dismiss();
        } else {
            // bounds check and get item
            synchronized (AppData.getInstance().infoItems) {
                // A position at or past the list's size leaves the previous selection in place.
                if (position < AppData.getInstance().infoItems.size()) {
                    owner.brokerSelection = (ImageItem) AppData.getInstance().infoItems.get(position);
                }
            }
        }
    }
}
