/*
 * Lets AgreementRequest's owner receive the parsed code and message.
 */
package app.alert.api;

import java.util.AbstractMap;

/**
 * Receives the result of AgreementRequest as a code/message pair.
 */
public interface AgreementCallback {
    void onAgreementResult(AbstractMap.SimpleEntry result);
}
