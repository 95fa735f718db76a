/*
 * Runnable that hides progress and the connecting indicator, then hides the content container and
 * the agreement view and shows the login view. This leaves the login view as the visible screen.
 * Each view is changed only if it exists in the current layout.
 */
package app.alert.ui;

import android.view.View;

import com.teldatix.afealertpro.R;

/**
 * Runnable to transition the UI from loading states to the login window.
 */
public class ShowLoginViewTask implements Runnable {
    public final LoginBaseActivity activity;

    public ShowLoginViewTask(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setProgress(null, false);
        activity.setConnectingVisible(false);

        View containerContent = activity.findViewById(R.id.container_content);
        if (containerContent != null) {
            containerContent.setVisibility(View.GONE);
        }

        View viewAgreement = activity.findViewById(R.id.view_Agreement);
        if (viewAgreement != null) {
            viewAgreement.setVisibility(View.GONE);
        }

        View viewLogin = activity.findViewById(R.id.view_Login);
        if (viewLogin != null) {
            viewLogin.setVisibility(View.VISIBLE);
        }
    }
}
