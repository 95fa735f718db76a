package app.alert.api;

import java.util.AbstractMap.SimpleEntry;

/**
 * Receives the UserBrokerListRequest result, a status code paired with a message.
 */
public interface BrokerListCallback {
    public void onBrokerListResult(SimpleEntry result);
}
