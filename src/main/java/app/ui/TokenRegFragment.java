/*
 * Edits one account record (code, title, description) and merges it into the shared notice list.
 * onCreateView binds the widgets, onViewCreated wires their listeners, and onResume calls
 * updateView to fill the login field, broker image and name label from account. A barcode scan
 * returns through onActivityResult, which puts the "d" query parameter of the scanned URI into the
 * key field or shows an error dialog. saveAccount writes the account into AppData.noticeItems
 * while holding that list's lock, then asks the presenter to refresh its list, persist the tokens
 * and hide this panel.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditText;

import app.common.request.util.RequestUtils;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SortField;
import app.model.CompositeKey;
import app.model.ImageItem;
import app.ui2.AccountDialog;
import app.ui2.Marker;
import app.ui2.TextEditListener;
import androidx.fragment.app.Fragment;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class TokenRegFragment extends Fragment implements TextEditListener, Marker {
    /**
     * Owner of this panel. saveAccount casts it to TokenListFragment, and when it is null
     * saveAccount writes nothing and leaves the panel open.
     */
    public MarkerInterface presenter = null;
    /**
     * Set in onAttach. setResultFromScannedCode uses it to build and show the error dialog.
     */
    public MainActivity activity = null;

    public ImageButton backButton = null;
    public ImageButton addButton = null;
    public ImageButton qrCodeButton = null;
    public ImageView brokerImage = null;
    public Button chooseButton = null;
    public ImageView chooseImage = null;

    public TextView titleLabel = null;
    public TextView nameLabel = null;
    public TextView brokerLabel = null;
    public CustEditText loginEdit = null;
    /**
     * Last CustEditText that reported onEditBegin.
     */
    public View activeEditor = null;
    public AccountDialog accountDialog = null;
    public EditText keyEdit = null;

    /**
     * Record being edited. updateView accepts null and shows a blank key, but saveAccount
     * dereferences it at once, so it must be set before a save.
     */
    public CompositeKey account = null;
    /**
     * While true, onResume leaves the current view contents as they are instead of calling
     * updateView.
     */
    public boolean refreshed = false;
    /**
     * updateView iterates this list while holding its monitor, so any writer must lock the same
     * object or the loop can fail with a ConcurrentModificationException.
     */
    public final ArrayList<SortField> pendingFields = new ArrayList<>();

    public final void updateView() {
        CompositeKey item = account;

        // With no account, a blank key with null code and title is used so the code below can read
        // fields without null checks. The field loop then changes nothing, because it also
        // requires account to be non-null.
        if (item == null) {
            item = new CompositeKey(null, null);
        }

        synchronized (pendingFields) {
            for(SortField field : pendingFields) {
                if ((field != SortField.None) && (item != null) && (account != null)) {
                    // Only ordinals 5 and 6 are acted on. Any other field falls out of the switch
                    // unchanged, and SortField.None is filtered out above.
                    switch(field.ordinal()) {
                        // Title
                        case 5: {
                            account.title = item.title;
                            break;
                        }

                        // Code
                        case 6: {
                            account.code = item.code;
                            break;
                        }
                    }
                }
            }
        }

        if (loginEdit != null) {
            String title = item.title;
            // A null title is shown as an empty field.
            loginEdit.setText(title == null ? "" : title);
        }

        if (brokerImage != null) {
            Bitmap brokerIcon = null;

            final AppData data = AppData.getInstance();

            // The icon is looked up by code in AppData's image list and read from that item's
            // cache under the cache's own lock. If there is no item, or nothing is cached for its
            // key, the bundled placeholder drawable is decoded instead, so the image view always
            // gets a bitmap.
            ImageItem img = data.findItemByName(item.code);
            if (img != null) {
                synchronized (img.imageCache) {
                    brokerIcon = (Bitmap) img.imageCache.get(img.key);
                }
            }

            if (brokerIcon == null) {
                Resources res = getResources();
                brokerIcon = BitmapFactory.decodeResource(res, R.drawable.ic_default_img_ph);
            }

            brokerImage.setImageBitmap(brokerIcon);
        }

        AppData appData = AppData.getInstance();
        String itemCode = item.code;
        String brokerName = appData.getLocalizedText(itemCode, itemCode);
        if (nameLabel != null) {
            // An empty name is shown as "-" so the label is never blank.
            nameLabel.setText(brokerName.length() > 0 ? brokerName : "-");
        }
    }

    /**
     * Precondition: account is non-null. The early return for an empty code or title leaves the
     * panel open so the user can complete the fields.
     */
    public final void saveAccount() {
        // Make sure we have the required data
        if (RequestUtils.isEmpty(account.code) || RequestUtils.isEmpty(account.title)) {
            return;
        }

        if (presenter != null) {
            String code = account.code;
            String title = account.title;
            String description = account.description;
            // presenter must be a TokenListFragment, or this cast throws ClassCastException.
            TokenListFragment handler = (TokenListFragment) presenter;

            if (!RequestUtils.isEmpty(code) && !RequestUtils.isEmpty(title)) {
                // A fresh key is built from the current values, so the shared list never holds the
                // object this panel keeps editing.
                CompositeKey newAccount = new CompositeKey(code, title);
                newAccount.description = description;

                // Update the existing entry or add a new one
                AppData appData = AppData.getInstance();
                synchronized (appData.noticeItems) {
                    // Matching relies on indexOf, so CompositeKey's equals decides what counts as
                    // the same entry. Example: if an equal entry is at index 2, its fields are
                    // overwritten in place with copyFrom and it keeps its position. If none
                    // matches, indexOf gives -1 and the new key is appended at the end.
                    int index = appData.noticeItems.indexOf(newAccount);
                    if (index > -1 && index < appData.noticeItems.size()) {
                        ((CompositeKey) appData.noticeItems.get(index)).copyFrom(newAccount);
                    } else {
                        appData.noticeItems.add(newAccount);
                    }
                }

                // The list is refreshed and the tokens are saved only after the lock on noticeItems
                // is released.
                handler.refreshTokenList();
                handler.activity.saveTokenList();
            }

            // Reached whenever a presenter exists and the early return was not taken, so a
            // successful save always closes the panel.
            handler.setPanelVisible(Boolean.FALSE);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        //set listeners
        if (backButton !=  null){
            // These fields are assigned in onCreateView, which the fragment lifecycle runs before
            // onViewCreated. The null checks cover a layout that lacks one of the ids. Each
            // listener is given this fragment.
            backButton.setOnClickListener(new ClearSelectionClickListener(this));
        }
        if (addButton !=  null){
            addButton.setOnClickListener(new SaveKeyClickListener(this));
        }
        if (qrCodeButton != null) {
            qrCodeButton.setOnClickListener(new ScanClickListener(this));
        }
        if (chooseButton != null) {
            chooseButton.setOnClickListener(new BrokerSelectClickListener(this));
        }
        if (loginEdit != null) {
            // The login field reports its edit events directly to the TextEditListener methods at
            // the end of this class.
            loginEdit.listener = this;
        }
        if (keyEdit != null) {
            keyEdit.addTextChangedListener(new AlertTextWatcher(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // inflate layout
        View view = inflater.inflate(R.layout.fragment_token_reg,container,false);

        // Every widget field is bound here. onViewCreated and updateView rely on these bindings
        // and skip any field that came back null.
        backButton = view.findViewById(R.id.btnBack);
        addButton = view.findViewById(R.id.btnAdd);
        qrCodeButton = view.findViewById(R.id.btnQRCode);
        chooseButton = view.findViewById(R.id.btnChoose);

        titleLabel = view.findViewById(R.id.lblTitle);
        nameLabel = view.findViewById(R.id.lblName);
        brokerLabel = view.findViewById(R.id.lblBroker);
        loginEdit = view.findViewById(R.id.editlogin);
        brokerImage = view.findViewById(R.id.imgBroker);
        chooseImage = view.findViewById(R.id.imgChoose);
        keyEdit = view.findViewById(R.id.editKey);

        // Attach touch listener to main layout
        RelativeLayout main = view.findViewById(R.id.activity);
        if (main != null) {

            // Touches anywhere on the root layout are routed to a listener that holds this
            // fragment.
            main.setOnTouchListener(new KeyboardHideTouchListener(this));
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // Any Activity host is cast to MainActivity, so a host of another Activity type throws
            // ClassCastException here. A non-Activity context leaves activity null.
            activity =(MainActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppData data = AppData.getInstance();

        // Refresh data unless loading or already refreshed
        if (!data.loading) {
            // Nothing is refreshed while AppData is still loading, so the view keeps its old
            // contents until a later resume.
            if (!refreshed) {
                updateView();
            }
        }
    }

    private void setResultFromScannedCode (String contents, boolean cancelled){
        boolean showError = false;

        if (!RequestUtils.isEmpty(contents)){
            try {
                Uri uri = Uri.parse(contents);
                uri.getScheme();

                String key = uri.getQueryParameter("d");

                if (!RequestUtils.isEmpty(key)) {
                    if (keyEdit != null) {
                        keyEdit.setText(key);
                        keyEdit.setSelection(key.length());
                    }
                } else {
                    showError = true;
                }

            } catch (Exception e){
                // A parse failure is logged and leads to the error dialog, as a missing "d" does.
                // One case is an opaque URI such as "mailto:x?d=1", where getQueryParameter throws.
                e.printStackTrace();
                showError = true;
            }
        } else {
            showError = true;
        }


        // A cancelled scan never shows the dialog, even when it left the contents empty.
        if ((showError) && (!cancelled)){
            AppUtils.showDialog(activity, activity.getString(R.string.error), null, activity.getString(R.string.MSG_INVALID_KEY), null, getString(R.string.button_text_ok), null, false, true, null);
        }

    }

    /*
     * Receives the result of the barcode scanner.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // ZXing's parseActivityResult returns null for request codes other than its own scan
        // request, so unrelated activity results are ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null){
            setResultFromScannedCode (scanResult.getContents(), resultCode == Activity.RESULT_CANCELED);
        }
    }

    /************************ interface implementation ************************/

    @Override
    public void onTextChanged(CustEditText editText, String text) {
    }

    @Override
    public void onCursorMoved(CustEditText editText, int position) {
        AppUtils.hideKeyboard(editText);
    }

    @Override
    public void onFocusLost(CustEditText editText) {

    }

    @Override
    public void onEditBegin(CustEditText editText) {
        // Only the start of an edit is recorded. onEditEnd and onFocusLost leave activeEditor
        // pointing at the last field edited.
        activeEditor = editText;
    }

    @Override
    public void onEditEnd(CustEditText editText) {

    }

}
