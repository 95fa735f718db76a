/*
 * Callback an owner implements to receive the code/message pair of a broker info add.
 */
package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of BrokerInfoAddRequest as a code/message pair.
 */
public interface BrokerInfoAddListener {
    void onBrokerInfoAdded(AbstractMap.SimpleEntry result);
}
