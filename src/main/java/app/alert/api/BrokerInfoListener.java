/*
 * Callback that receives a broker info list result as a key-value pair.
 */
package app.alert.api;

import java.util.AbstractMap;

public interface BrokerInfoListener {
    void onBrokerInfoList(AbstractMap.SimpleEntry result);
}
