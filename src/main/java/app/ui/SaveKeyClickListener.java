/*
 * Saves the token entered in the registration fragment. After hiding the keyboard it requires an
 * account with a non-empty title and code. If that code-and-title pair is already among the shared
 * notice items, it asks whether to overwrite, with yes and no handled by separate listeners;
 * otherwise it saves at once. An incomplete account gets an error dialog, and the key field is
 * cleared.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.ShowAlertRunnable;
import app.model.CompositeKey;
import app.ui2.AccountDialog;
import app.common.request.util.RequestUtils;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

public class SaveKeyClickListener implements View.OnClickListener {

    private final TokenRegFragment host;

    public SaveKeyClickListener(TokenRegFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        TokenRegFragment self = host;
        AppUtils.hideKeyboard(self.loginEdit);
        boolean validForm = false;
        if (self.account != null) {
            if (self.account.title != null && self.account.title.length() > 0) {
                if (self.account.code != null && self.account.code.length() > 0) {
                    validForm = true;
                }
            }
        }
        if (validForm) {
            boolean oldToken = false;

            // oldToken becomes true only when code and title are both present and their pair is
            // found in noticeItems.
            if (!RequestUtils.isBlank(self.account.code) && !RequestUtils.isBlank(self.account.title)) {
                AppData appData = AppData.getInstance();
                String code = self.account.code;
                String title = self.account.title;
                if (code != null && code.length() != 0 && title != null && title.length() != 0) {
                    CompositeKey key = new CompositeKey(code, title);
                    // The check holds the notice items' lock, so it does not interleave with other
                    // code that locks the same collection.
                    synchronized (appData.noticeItems) {
                        oldToken = appData.noticeItems.contains(key);
                    }
                }
            }

            if (oldToken) { // existed token
                AccountDialog dialog = new AccountDialog(self.activity);
                dialog.setTitle(AppUtils.getStringSafe(R.string.ERROR_TOKEN_EXIST));
                dialog.setMessage(AppUtils.getStringSafe(R.string.MSG_OVERWRITE));
                dialog.setPositiveButton(
                        AppUtils.getStringSafe(R.string.button_exit_yes),
                        new OverwriteConfirmedListener(self)
                );
                dialog.setNegativeButton(AppUtils.getStringSafe(R.string.button_exit_no),
                        new OverwriteDeclinedListener(self)
                );
                // The prompt is shown through the current activity; with none, no prompt appears
                // and nothing is saved.
                ShowAlertRunnable alertRunnable = new ShowAlertRunnable(dialog);

                Activity currentActivity = AppDelegate.currentActivity;
                if (currentActivity != null) currentActivity.runOnUiThread(alertRunnable);
            } else {
                self.saveAccount();
            }
            // Returning here keeps a valid form from reaching the error dialog below.
            return;
        }

        // invalid form
        AppUtils.showDialog(
                self.activity,
                self.activity.getString(R.string.error),
                null,
                self.activity.getString(R.string.MSG_INVALID_KEY),
                null,
                self.getString(R.string.button_text_ok),
                null, false, true,
                null
        );
        // Clears the rejected key so the user can enter it again.
        if (self.keyEdit != null) self.keyEdit.setText("");
    }
}
