package app.alert.table;

import android.view.View;

import app.dialogs.SessionManager;

/**
 * When the SMS field loses focus while empty and the activate switch is on, it is filled with the
 * session's sms.
 */
public class DefaultTextFocusListener implements View.OnFocusChangeListener{

    public final RowViewHolder holder;
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // fill in the default text when the field is left empty

        if ((!hasFocus) && holder.activateSwitch.isChecked() && holder.smsEdit.getText().length() == 0) {
            holder.smsEdit.setText(SessionManager.instance.sms);
        }
    }

    public DefaultTextFocusListener(AlertListAdapter adapter, RowViewHolder holder) {
        this.holder = holder;
    }
}
