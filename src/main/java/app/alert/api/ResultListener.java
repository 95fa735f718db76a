/*
 * Declares one callback that receives a request's outcome as a key/value pair.
 */
package app.alert.api;

import java.util.AbstractMap;

public interface ResultListener {
    void onResult(AbstractMap.SimpleEntry result);
}
