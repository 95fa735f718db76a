/*
 * Dialog button handler that retries the app-token update for a language list fragment. It shows
 * progress on the current activity, sends a new UpdateAppTokenRequest for that fragment, and turns
 * error dialogs back on.
 */
package app.ui;

import android.content.DialogInterface;

import app.alert.api.UpdateAppTokenRequest;
import app.alert.ui.LoginBaseActivity;

import com.teldatix.afealertpro.AppDelegate;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final LanguageListFragment fragment;

    public RetryClickListener(LanguageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginBaseActivity activity = AppDelegate.currentActivity;
        if (activity != null) {
            activity.setProgress(null, true);
        }

        UpdateAppTokenRequest request = new UpdateAppTokenRequest(this.fragment);
        request.execute(new String[0]);
        // Any button triggers the retry, because which is not checked.
        this.fragment.activity.errorDialogEnabled = true;
    }
}
