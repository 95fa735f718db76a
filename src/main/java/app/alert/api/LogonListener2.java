package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of UpdateNotificationsRequest as a code/message pair.
 */
public interface LogonListener2 {
    void onNotificationsUpdated(AbstractMap.SimpleEntry result);
}
