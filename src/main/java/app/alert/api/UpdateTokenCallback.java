/*
 * Callback an owner implements to receive the token update's code/message pair, typed as strings.
 */
package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of UpdateAppTokenRequest as a code/message pair.
 */
public interface UpdateTokenCallback {
    void onUpdateTokenResult(AbstractMap.SimpleEntry<String, String> result);
}
