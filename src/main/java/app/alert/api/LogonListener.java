/*
 * Callback for the logon or account creation result pair.
 */
package app.alert.api;

import java.util.AbstractMap;

public interface LogonListener {
    void onLogonResult(AbstractMap.SimpleEntry result);
}
