/*
 * Callback told when a broker info removal has finished, with its result pair.
 */
package app.alert.api;

import java.util.AbstractMap;

public interface BrokerInfoRemoveListener {
    void onBrokerInfoRemoved(AbstractMap.SimpleEntry result);
}
