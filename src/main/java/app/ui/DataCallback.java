/*
 * Callback that receives a Language once its data is ready.
 */
package app.ui;

import app.dialogs.Language;

public interface DataCallback {

    void onDataReady(Language language);
}
