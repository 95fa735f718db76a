package app.table.row;

import android.view.View;
import android.widget.AbsListView;

import app.alert.table.BrokerRow;
import app.alert.table.BrokerTableAdapter;

import com.teldatix.afealertpro.customview.table.TableBaseView;

import java.util.Objects;

public class TableRecycleListener implements AbsListView.RecyclerListener {
    public final TableBaseView tableView;

    @Override
    public void onMovedToScrapHeap(View view) {
        TableAdapter table = tableView.tableAdapter;
        if (table == null || view == null) {
            return;
        }
        Object obj = view.getTag();
        if (obj != null) {
            // The adapter is expected to be a BrokerTableAdapter here
            Objects.requireNonNull((BrokerTableAdapter) table);
            if (obj instanceof BrokerRow) {
                ((BrokerRow) obj).setInfo(null, false);
            }
        }
    }

    public TableRecycleListener(TableBaseView paramTable) {
        this.tableView = paramTable;
    }
}
