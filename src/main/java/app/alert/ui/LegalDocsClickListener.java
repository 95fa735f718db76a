/*
 * Click handler that shows progress on the current activity, if one is set. It then starts an
 * agreement request for the legal documents XML found under the activity's base URL.
 */
package app.alert.ui;

import android.content.DialogInterface;

import app.alert.api.AgreementRequest;

import com.teldatix.afealertpro.AppDelegate;

/**
 * Listener for fetching legal documents.
 */
public class LegalDocsClickListener implements DialogInterface.OnClickListener {
    public final LoginBaseActivity activity;

    public LegalDocsClickListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AppDelegate.currentActivity != null) {
            AppDelegate.currentActivity.setProgress(null, true);
        }

        // The suffix brings its own leading slash, so a baseUrl that ends in a slash would produce
        // a doubled one.
        String endpoint = activity.baseUrl + "/AlertPro/LegalDocuments.xml";
        new AgreementRequest(activity).execute(endpoint);
    }
}
