/*
 * Binds one broker account row: a broker image, name, login ID, a rotating verification token and
 * a countdown. setAccount stores the account and starts a per-row Timer whose CountdownTask calls
 * updateDisplay every 100 ms. updateDisplay computes the strings and the color off the UI thread
 * and hands them to a ViewUpdateTask, which runs on the current activity's UI thread. The clip
 * button copies the shown token, and Observer updates tagged "Images" also trigger a redraw.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.model.CompositeKey;

import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class BrokerViewHolder extends RecyclerView.ViewHolder implements Observer
{
    public ImageView brokerImage;
    public TextView brokerNameView;
    public TextView loginIdView;
    public TextView tokenView;
    public TextView remainView;
    public Button clipButton;
    public CompositeKey account;
    /**
     * Created lazily by setAccount and cancelled when the row is given a null account, so a holder
     * has at most one timer.
     */
    public Timer refreshTimer;

    public BrokerViewHolder(View view) {
        super(view);
        this.brokerImage = null;
        this.brokerNameView = null;
        this.loginIdView = null;
        this.tokenView = null;
        this.remainView = null;
        this.clipButton = null;
        this.account = null;
        this.refreshTimer = null;
        this.brokerImage = view.findViewById(R.id.imgBroker);
        this.brokerNameView = view.findViewById(R.id.lblBroker);
        this.loginIdView = view.findViewById(R.id.lblLoginID);
        this.tokenView = view.findViewById(R.id.lblToken);
        this.remainView = view.findViewById(R.id.lblRemain);
        this.clipButton = view.findViewById(R.id.btnClip);
        // Fixes every row at 100 dp high and the full width of its parent, using TableRow layout
        // params.
        view.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(100)));
        if (this.clipButton != null) {
            this.clipButton.setOnClickListener(new CopyTokenListener(this));
        }
    }

    public void setAccount(final CompositeKey acc) {
        // Substituting an empty key keeps account non-null for updateDisplay and ViewUpdateTask.
        this.account = ((acc == null) ? new CompositeKey(null, null) : acc);
        this.updateDisplay();
        // A null acc (the row recycled) stops the countdown; the next account starts it again.
        if (acc != null) {
            // A delay of 0 and a period of 100 ms make the first refresh run at once and then
            // repeat ten times a second until cancelled.
            if (this.refreshTimer == null) {
                (this.refreshTimer = new Timer("TimerEvent_Second")).schedule(new CountdownTask(this, null), 0L, 100L);
            }
        }
        else if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        this.updateDisplay();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the "Images" notification matters here; it redraws the row so a newly cached broker
        // bitmap can replace the placeholder.
        if (observable != null && data != null) {
            if (data.equals("Images")) {
                this.updateDisplay();
            }
        }
    }

    public void updateDisplay() {
        Date lastUpdate = AppData.getInstance().lastUpdated;
        String secString = null;
        if (lastUpdate != null) {
            // Only the seconds field of the last update time is used, parsed back to an int; if
            // the time is missing or unparseable, diff stays Integer.MIN_VALUE.
            secString = AppUtils.formatDate(lastUpdate, "ss", 0);
        }
        int diff = Integer.MIN_VALUE;
        if (secString != null && secString.length() > 0) {
            try {
                Integer secIns = Integer.valueOf(secString);
                if (secIns != null) {
                    diff = secIns;
                }
            }
            catch (NumberFormatException ex) {}
        }
        // Seconds left in the minute: a last update at second 45 gives 59 - 45 = 14, while an
        // unknown time keeps MIN_VALUE.
        Integer remain = (diff > -1) ? (59 - diff) : Integer.MIN_VALUE;
        int textColor;
        // Three seconds or less shows red, and so does the unknown MIN_VALUE case; otherwise the
        // fixed ARGB color is used.
        if (remain <= 3) {
            textColor = Color.RED;
        }
        else {
            textColor = Color.parseColor("#FF0080FF");
        }
        final String code = (this.account != null) ? this.account.code : null;
        final String brokerName = AppData.getInstance().getLocalizedText(code, code);
        // A negative remain, meaning no known update time, prints "--" in the localized format.
        final String remValue = String.format(Locale.US, AppUtils.getStringSafe(R.string.LBL_REMAIN_FMT), (remain > -1) ? remain.toString() : "--");
        final String loginID = String.format(Locale.US, "ID: %s", (this.account != null) ? this.account.title : "--");
        // This runs on the timer thread, so all view writes are deferred to the UI thread;
        // currentActivity must be set at that moment.
        AppDelegate.currentActivity.runOnUiThread(new ViewUpdateTask(this, brokerName, loginID, textColor, remValue, code));
    }


}
