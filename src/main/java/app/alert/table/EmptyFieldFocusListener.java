/*
 * When the email field loses focus while the email switch is on and the field is empty, the field
 * is refilled with the session's email. Clearing the field with email enabled therefore restores
 * the session address.
 */
package app.alert.table;

import android.view.View;

import app.dialogs.SessionManager;

public class EmptyFieldFocusListener implements View.OnFocusChangeListener {
    public final RowViewHolder itemViews;

    public EmptyFieldFocusListener(AlertListAdapter owner,
                                   RowViewHolder itemViews) {
        this.itemViews = itemViews;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (this.itemViews.emailSwitch.isChecked() && this.itemViews.emailEdit.getText().length() == 0) {
                this.itemViews.emailEdit.setText(SessionManager.instance.email);
            }
        }
    }
}
