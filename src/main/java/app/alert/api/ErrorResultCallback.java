package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of OtpInputRequest2 (the broker verification code) as a code/message pair.
 */
public interface ErrorResultCallback {
    void onErrorResult(AbstractMap.SimpleEntry result);
}
