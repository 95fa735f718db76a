/*
 * Callback an owner implements to receive the code/message pair of a broker OTP submission.
 */
package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of BrokerOtpInputRequest (the broker verification code) as a code/message pair.
 */
public interface ErrorResultCallback {
    void onErrorResult(AbstractMap.SimpleEntry result);
}
