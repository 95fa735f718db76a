/*
 * Copies the owning row's verification token to the system clipboard when the clip button is
 * tapped, then confirms with a short toast.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

import app.dialogs.AppUtils;

public class CopyTokenListener implements View.OnClickListener
{
    public final BrokerViewHolder owner;

    @Override
    public void onClick(View v) {

        String tokenText;
        // Whitespace is stripped first, so a shown "123 456" is copied as "123456"; text of two
        // characters or fewer, such as an empty token, is not copied.
        if (owner.tokenView != null && (tokenText = owner.tokenView.getText().toString().replaceAll("\\s+", "")).length() > 2) {
            ClipboardManager clipboard = (ClipboardManager)AppDelegate.currentActivity.getSystemService("clipboard");
            ClipData clip = ClipData.newPlainText("Copied Text", tokenText);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(AppDelegate.currentActivity, AppUtils.getStringSafe(R.string.LBL_TOKEN_CLIP), Toast.LENGTH_SHORT).show();
        }
    }

    public CopyTokenListener(BrokerViewHolder owner) {
        this.owner = owner;
    }
}
