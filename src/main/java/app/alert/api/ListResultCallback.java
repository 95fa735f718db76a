/*
 * Callback an owner implements to receive the code/message pair of a broker list request.
 */
package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of BrokerListRequest (the offline broker list) as a code/message pair.
 */
public interface ListResultCallback {
    void onListResult(AbstractMap.SimpleEntry result);
}
