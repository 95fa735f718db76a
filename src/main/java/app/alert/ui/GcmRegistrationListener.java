package app.alert.ui;

import app.common.request.util.RequestUtils;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import java.util.AbstractMap;

/**
 * Callback for the GCM registration token request.
 */
public class GcmRegistrationListener implements OnSuccessListener<InstanceIdResult> {
    public final LoginBaseActivity activity;
    public final String requestId;

    public GcmRegistrationListener(LoginBaseActivity activity, String requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(InstanceIdResult result) {
        String token = result.getToken();
        // The token itself is not written to the log
        String msg = "GCM Registration Token: [" + (token != null ? "<redacted>" : "FAIL") + "]";
        AppUtils.logMessage(msg);

        boolean isValid = true;
        // When the token is empty, it is not stored and setShowAll receives false.
        if (RequestUtils.isEmpty(token)) {
            isValid = false;
        } else {
            SessionManager.instance.setToken(token);
        }

        AppData.getInstance().setShowAll(isValid);
        // Login continues with key "20000" and the original request id whether or not a token was
        // stored.
        activity.handleLoginKey(new AbstractMap.SimpleEntry<>("20000", requestId));
    }
}
