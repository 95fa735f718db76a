package app.alert.ui;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;

import java.util.AbstractMap;

/**
 * Callback for the GCM registration token request.
 */
public class GcmRegistrationListener implements c.c.a.b.f.e_2 {
    public final LoginBaseActivity activity;
    public final String requestId;

    public GcmRegistrationListener(LoginBaseActivity activity, String requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void d(Object obj) {
        // obj must be a c.c.b.p.x; any other type throws ClassCastException.
        c.c.b.p.x result = (c.c.b.p.x) obj;
        String token = result.b();
        // The token itself is not written to the log
        String msg = "GCM Registration Token: [" + (token != null ? "<redacted>" : "FAIL") + "]";
        AppUtils.logMessage(msg);

        boolean isValid = true;
        // When E rejects the token, it is not stored and setShowAll receives false.
        if (a.a.a.a.c_2.E(token)) {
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
