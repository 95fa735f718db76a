/*
 * Dialog for changing one notification contact. The MEDIUM argument picks the SMS number or the
 * e-mail address, and the field starts with the session's current value. Confirm shows progress
 * and sends both values through UpdateNotificationsRequest. The reply comes back to
 * onNotificationsUpdated, which either refreshes the matching row of listView and closes the
 * dialog, offers a reconnect, or shows the error. The progress indicator is hidden in every case.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditText;

import app.alert.api.NotificationsUpdateListener;
import app.alert.api.UpdateNotificationsRequest;
import app.alert.table.InfoAdapter;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;

import java.util.AbstractMap;

/**
 * Edits the SMS number (MEDIUM 0) or the e-mail address (MEDIUM 1) of the user info list. Both
 * values are always sent together; the one not being edited keeps its current value. An empty
 * field is marked red and nothing is sent.
 */
public class ModifyNotificationDialog extends DialogFragment implements NotificationsUpdateListener, View.OnClickListener {

    /**
     * The host activity, set in onAttach; it has to be a MainActivity.
     */
    public MainActivity activity;
    /**
     * Not set in this class; whoever shows the dialog must assign it before a reply with code
     * "20000" arrives.
     */
    public ListView listView;
    public CustEditText inputEdit;
    /**
     * 0 edits the SMS number; any other value edits the e-mail address.
     */
    public int medium = 0;
    public String smsNumber = "";
    public String emailAddress = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets content, which is still the case in
        // onCreateDialog; the layout's dfrag_title takes the place of the window title.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dfragment_modify_notification, container, false);
        // A missing MEDIUM means 0. The dialog must be created with an arguments bundle, or
        // getArguments gives null here.
        medium = getArguments().getInt("com.afe-solutions.afealertpro.MEDIUM", 0);
        smsNumber = SessionManager.instance.sms;
        emailAddress = SessionManager.instance.email;

        ((TextView) view.findViewById(R.id.dfrag_title)).setText(medium == 0 ? R.string.label_sms : R.string.label_email);
        inputEdit = view.findViewById(R.id.txt_Notification);
        inputEdit.setText(medium == 0 ? smsNumber : emailAddress);
        // false starts the field in its normal style, not the empty-input marking.
        activity.runOnUiThread(new EditTextStyleUpdater(this, inputEdit, false));

        view.findViewById(R.id.imgBtn_Confirm).setOnClickListener(this);
        view.findViewById(R.id.imgBtn_Cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        activity.runOnUiThread(new DismissProgressRunnable(this));
        // Any other view, here the cancel button, closes the dialog without sending.
        if (view.getId() != R.id.imgBtn_Confirm) {
            dismiss();
            return;
        }
        String text = inputEdit.getText().toString().trim();
        boolean empty = text.isEmpty();
        // Restyled on every confirm, so a field marked empty loses the mark once text is entered.
        activity.runOnUiThread(new EditTextStyleUpdater(this, inputEdit, empty));
        if (empty) {
            return;
        }
        if (medium == 0) {
            smsNumber = text;
        } else {
            emailAddress = text;
        }
        // The progress stays on until onNotificationsUpdated turns it off.
        activity.setProgress(null, true);
        new UpdateNotificationsRequest(this).execute(smsNumber, emailAddress);
    }

    /**
     * On success the edited row of the user info list shows the new value and the dialog closes.
     * A network error offers a reconnect, which sends the same values again.
     */
    @Override
    public void onNotificationsUpdated(AbstractMap.SimpleEntry result) {
        String code = (String) result.getKey();
        String message = (String) result.getValue();
        // When showErrorDialog returns true, the reply code is not handled further and only the
        // progress is turned off.
        if (!AppUtils.showErrorDialog(code, message)) {
            switch (code) {
                case "20000": {
                    String label = getString(medium == 0 ? R.string.label_sms : R.string.label_email);
                    // The list has header views, so its adapter is unwrapped to reach the
                    // InfoAdapter that holds the rows.
                    InfoAdapter adapter = (InfoAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                    for (Object item : adapter.items) {
                        AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) item;
                        // Rows are matched by label, the same localized string the dialog title
                        // uses, and every row with that label is updated.
                        if (entry.getKey().equals(label)) {
                            // The new value comes from the session, not from the typed text.
                            entry.setValue(medium == 0 ? SessionManager.instance.sms : SessionManager.instance.email);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    dismiss();
                    break;
                }
                case "network_error": {
                    this.activity.errorDialogEnabled = false;
                    ConfirmSubmitListener retryHandler = new ConfirmSubmitListener(this);
                    AppUtils.showDialog(this.activity, this.activity.getString(R.string.error), code, message, retryHandler, this.activity.getString(R.string.button_text_reconnect), null, false, false, null);
                    break;
                }
                default: {
                    AppUtils.showDialog(this.activity, this.activity.getString(R.string.error), code, message, null, getString(R.string.button_text_ok), null, false, true, null);
                    break;
                }
            }
        }
        this.activity.setProgress(null, false);
    }
}
