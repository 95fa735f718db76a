/*
 * Callback for hit alert details, receiving the result code pair.
 */
package app.alert.api;

import java.util.AbstractMap;

public interface HitAlertListener {
    void onHitAlertDetails(AbstractMap.SimpleEntry result);
}
