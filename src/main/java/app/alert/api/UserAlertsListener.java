package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the user alerts result. The alerts themselves are left in AppData.favoriteItems.
 */
public interface UserAlertsListener {
    void onUserAlerts(AbstractMap.SimpleEntry result);
}
