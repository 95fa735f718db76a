/*
 * Callback an owner implements to receive a request's code/message pair together with the row view
 * that started the request.
 */
package app.alert.api;

import android.view.View;

import java.util.AbstractMap;

/**
 * Receives the result of DeleteAlertsRequest together with the row view the request was made for.
 */
public interface ViewResultCallback {
    void onResultWithView(AbstractMap.SimpleEntry result, View v);
}
