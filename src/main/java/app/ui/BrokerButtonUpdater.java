/*
 * Runnable that relabels the fragment's broker button as the broker label, a line break, then the
 * broker text in parentheses; for brokers "A, B" the second line reads "(A, B)".
 */
package app.ui;

import android.widget.Button;

import app.dialogs.AppUtils;

import com.teldatix.afealertpro.R;

public class BrokerButtonUpdater implements Runnable {

    private final TriggeredMessageFragment holder;
    private final String brokers;

    public BrokerButtonUpdater(TriggeredMessageFragment holder, String brokers) {
        this.holder = holder;
        this.brokers = brokers;
    }

    public void run() {
        Button button = holder.brokersButton;
        // With no button on the fragment, nothing is changed.
        if (button != null) {
            button.setText(
                    AppUtils.getStringSafe(R.string.LBL_BROKERS) + "\n" + "(" + brokers + ")"
            );
        }
    }
}
