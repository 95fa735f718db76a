/*
 * Callback for an alert create result, with the view of the affected item.
 */
package app.alert.api;

import android.view.View;

import java.util.AbstractMap;

public interface CreateAlertListener {
    void onCreateAlertResult(AbstractMap.SimpleEntry result, View detail);
}
