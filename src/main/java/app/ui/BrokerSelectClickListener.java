/*
 * Opens the broker-selection dialog for the token registration fragment. It hides the keyboard,
 * builds an account dialog in select-broker mode with a cancel button that does nothing, and hands
 * it to the current activity to show. The dialog is then stored on the fragment, which also
 * becomes its controller.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.dialogs.ActivityDismissListener;
import app.dialogs.AppUtils;
import app.dialogs.NoOpClickListener;
import app.dialogs.ShowBrokerDialogTask;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

public class BrokerSelectClickListener implements View.OnClickListener {

    private final TokenRegFragment host;

    public BrokerSelectClickListener(TokenRegFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        TokenRegFragment self = host;
        AppUtils.hideKeyboard(self.loginEdit);
        AccountDialog dialog =
                new AccountDialog(self.activity);
        dialog.setTitle(R.string.LBL_SELECT_BROKER);
        dialog.selectBrokerMode = true;
        dialog.setCancelable(true);
        // Back and the cancel button close the dialog, but taps outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new ActivityDismissListener(self.activity));
        dialog.setNegativeButton(AppUtils.getStringSafe(R.string.button_text_cancel), new NoOpClickListener());

        ShowBrokerDialogTask showTask = new ShowBrokerDialogTask(dialog);
        Activity currentActivity = AppDelegate.currentActivity;
        // With no current activity nothing is posted, though the dialog is still stored on the
        // fragment below.
        if (currentActivity != null) currentActivity.runOnUiThread(showTask);
        self.accountDialog = dialog;
        dialog.controller = self;
    }
}
