package app.alert.api;

import java.util.AbstractMap;

/**
 * Callback interface for handling broker info request results.
 */
public interface BrokerInfoCallback {
    /**
     * Receives the status code and message entry built by BrokerInfoRequest.
     */
    void onResult(AbstractMap.SimpleEntry result);
}
