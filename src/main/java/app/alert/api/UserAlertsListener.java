package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the user alerts result. The alerts themselves are left in AppData.userAlerts.
 */
public interface UserAlertsListener {
    void onUserAlerts(AbstractMap.SimpleEntry result);
}
