/*
 * Callback contract that delivers an alert criteria result as one key-value pair.
 */
package app.alert.api;

import java.util.AbstractMap.SimpleEntry;

public interface OtpCallback {
    public void onAlertCriteriaResult(SimpleEntry result);
}
