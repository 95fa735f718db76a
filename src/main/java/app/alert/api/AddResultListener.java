package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of an add operation as a code/message pair.
 */
public interface AddResultListener {
    void onAddResult(AbstractMap.SimpleEntry result);
}
