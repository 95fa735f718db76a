/*
 * Applies one snapshot computed by BrokerViewHolder.updateDisplay to the row's views on the UI
 * thread, skipping any view the layout lacks. Besides the precomputed texts, it derives the
 * six-digit token itself from the holder's current account and the last update time. It also loads
 * the broker bitmap from the matching ImageItem's cache, falling back to a placeholder.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.teldatix.afealertpro.R;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.model.CompositeKey;
import app.model.ImageItem;

import java.math.BigInteger;
import java.util.Date;
import java.util.Locale;

public class ViewUpdateTask implements Runnable
{
    public final String brokerName;
    public final String accountLabel;
    public final int color;
    public final String remainText;
    public final String cacheKey;
    public final BrokerViewHolder holder;

    @Override
    public void run() {
        if (this.holder.brokerNameView != null) {
            this.holder.brokerNameView.setText(this.brokerName);
        }
        if (this.holder.loginIdView != null) {
            this.holder.loginIdView.setText(this.accountLabel);
        }
        if (this.holder.tokenView != null) {
            final Date lastUpdated = AppData.getInstance().lastUpdated;
            final CompositeKey account = this.holder.account;
            // The token seed is the account description, else the item's note, else the account
            // code.
            String value = (account != null) ? account.description : null;
            final String code = (account != null) ? account.code : null;
            final String title = (account != null) ? account.title : null;
            final ImageItem item = AppData.getInstance().findItemByName(code);
            // Formatted to the minute, so the token stays the same within one minute of
            // lastUpdated and changes with it.
            final String dateString = AppUtils.formatDate(lastUpdated, "yyyyMMdd_HH:mm", 0);
            String verifyCode;
            try {
                if (value == null) {
                    value = ((item != null) ? item.note : code);
                }
                // Takes hex digits 16 to 23 of the MD5 of "value_date_title" as a 32-bit number
                // and keeps its last six decimal digits: hex 0001e240 is 123456, shown as "123
                // 456".
                final String codeContent = AppUtils.md5Hex(String.format(Locale.US, "%s_%s_%s", new Object[] { value, dateString, title }));
                final String hex = codeContent.substring(16, 24);
                final BigInteger integ = new BigInteger(hex, 16);
                final String intString = String.format(Locale.US, "%06d", integ);
                int len = intString.length();
                if (len >= 6) {
                    verifyCode = String.format(Locale.US, "%s %s", new Object[] { intString.substring(len - 6, len - 3), intString.substring(len - 3, len) });
                }
                else {
                    verifyCode = null;
                }
            }
            catch (Exception ex) {
                verifyCode = null;
            }
            this.holder.tokenView.setText((verifyCode == null) ? "" : verifyCode);
            // The color chosen by updateDisplay turns the token red in its last seconds.
            this.holder.tokenView.setTextColor(this.color);
        }
        if (this.holder.remainView != null) {
            this.holder.remainView.setText(this.remainText);
        }

        if (this.holder.brokerImage != null) {
            Bitmap brokerImg = null;

            ImageItem item = AppData.getInstance().findItemByName(this.cacheKey);
            if (item != null) {
                // The cache is read under its own monitor and looked up by the item's label rather
                // than by the code.
                synchronized (item.imageCache) {
                    brokerImg = (Bitmap) item.imageCache.get(item.label);
                }
            }
            if (brokerImg == null) {
                this.holder.brokerImage.setImageResource(R.drawable.ic_default_img_ph);
            } else {
                this.holder.brokerImage.setImageBitmap(brokerImg);
            }
        }
    }

    public ViewUpdateTask(BrokerViewHolder holder, String brokerName, String accountLabel, int color, String remainText, String cacheKey) {
        this.holder = holder;
        this.brokerName = brokerName;
        this.accountLabel = accountLabel;
        this.color = color;
        this.remainText = remainText;
        this.cacheKey = cacheKey;
    }
}
