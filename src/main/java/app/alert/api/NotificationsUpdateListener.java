/*
 * Callback an owner implements to receive the code/message pair of a notification update.
 */
package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of UpdateNotificationsRequest as a code/message pair.
 */
public interface NotificationsUpdateListener {
    void onNotificationsUpdated(AbstractMap.SimpleEntry result);
}
