/*
 * Re-enables the given view when the dialog this listener is set on is dismissed.
 */
package app.alert.table;

import android.content.DialogInterface;
import android.view.View;

public class EnableOnDismissListener implements DialogInterface.OnDismissListener{
    public final View view;
    public EnableOnDismissListener(AlertListAdapter owner, View view) {
        this.view = view;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        view.setEnabled(true);
    }
}
