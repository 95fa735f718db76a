/*
 * Callback an owner implements to receive the code/message pair of an account OTP submission.
 */
package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of OtpInputRequest (the account verification code) as a code/message pair.
 */
public interface OtpInputCallback {
    void onOtpResult(AbstractMap.SimpleEntry result);
}
