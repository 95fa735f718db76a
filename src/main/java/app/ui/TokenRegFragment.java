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

import app.util.RequestUtils;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SortField;
import app.model.CompositeKey;
import app.model.ImageItem;
import app.ui2.AccountDialog;
import app.ui2.Marker;
import app.ui2.TextEditListener;
import b.i.a.i;
import c.c.c.v.a.b_2;

import java.util.ArrayList;

/**
 * Form for an account's title and broker code. The key field can be typed in or filled from a
 * scanned code.
 */
public class TokenRegFragment extends i implements TextEditListener, Marker {
    public MarkerInterface presenter = null;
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
    public View activeEditor = null;
    public AccountDialog accountDialog = null;
    public EditText keyEdit = null;

    public CompositeKey account = null;
    public boolean refreshed = false;
    public final ArrayList<SortField> pendingFields = new ArrayList<>();

    /**
     * Falls back to an empty CompositeKey when no account is set, so the login text and broker
     * name show their empty defaults. Each view is null-checked, and a view the layout lacks is
     * skipped.
     */
    public final void updateView() {
        CompositeKey item = account;

        if (item == null) {
            item = new CompositeKey(null, null);
        }

        synchronized (pendingFields) {
            for(SortField field : pendingFields) {
                if ((field != SortField.None) && (item != null) && (account != null)) {
                    // The ordinals 5 and 6 are the SortField constants the case comments name
                    // Title and Code. Reordering that enum changes which case runs.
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
            // A null title is shown as empty text.
            loginEdit.setText(title == null ? "" : title);
        }

        if (brokerImage != null) {
            Bitmap brokerIcon = null;

            final AppData data = AppData.getInstance();

            // The broker image is looked up by the account's code. When there is no matching item
            // or no cached bitmap, the default placeholder drawable is used.
            ImageItem img = data.findItemByName(item.code);
            if (img != null) {
                // Reads from the cache while holding the lock of the cache object itself.
                synchronized (img.imageCache) {
                    brokerIcon = (Bitmap) img.imageCache.get(img.key);
                }
            }

            if (brokerIcon == null) {
                Resources res = K();
                brokerIcon = BitmapFactory.decodeResource(res, R.drawable.ic_default_img_ph);
            }

            brokerImage.setImageBitmap(brokerIcon);
        }

        AppData appData = AppData.getInstance();
        String itemCode = item.code;
        String brokerName = appData.getLocalizedText(itemCode, itemCode);
        if (nameLabel != null) {
            // An empty localized name is shown as "-".
            nameLabel.setText(brokerName.length() > 0 ? brokerName : "-");
        }
    }

    /**
     * Requires account to be non-null, because it is read before any check. If code or title is
     * empty, it returns and the form stays open.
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
            // presenter must be a TokenListHandler, or this cast throws ClassCastException.
            TokenListHandler handler = (TokenListHandler) presenter;

            if (!RequestUtils.isEmpty(code) && !RequestUtils.isEmpty(title)) {
                CompositeKey newAccount = new CompositeKey(code, title);
                newAccount.description = description;

                // Update the existing entry or add a new one
                AppData appData = AppData.getInstance();
                synchronized (appData.accounts) {
                    // indexOf matches entries through CompositeKey.equals. An entry equal to the
                    // new key is updated in place rather than added a second time.
                    int index = appData.accounts.indexOf(newAccount);
                    if (index > -1 && index < appData.accounts.size()) {
                        ((CompositeKey) appData.accounts.get(index)).update(newAccount);
                    } else {
                        appData.accounts.add(newAccount);
                    }
                }

                // The list is refreshed and listeners are notified only after the lock on accounts
                // is released.
                handler.tokenListView.refresh();
                handler.onTokensChanged();
            }

            // The form is closed whenever a presenter is set, even if nothing was saved.
            handler.showRegistration(Boolean.FALSE);
        }
    }

    /**
     * Each listener is attached only to a view that was found in the layout.
     */
    @Override
    public void v0(View v, Bundle savedInstanceState) {
        //set listeners
        if (backButton !=  null){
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
            loginEdit.editListener = this;
        }
        if (keyEdit != null) {
            keyEdit.addTextChangedListener(new AlertTextWatcher(this));
        }
    }

    /**
     * findViewById returns null for an id the layout lacks. That leaves the field null, and the
     * null checks elsewhere tolerate it.
     */
    @Override
    public View e0(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // inflate layout
        View view = inflater.inflate(R.layout.fragment_token_reg,container,false);

        backButton = (ImageButton) view.findViewById(R.id.btnBack);
        addButton = (ImageButton) view.findViewById(R.id.btnAdd);
        qrCodeButton = (ImageButton) view.findViewById(R.id.btnQRCode);
        chooseButton = view.findViewById(R.id.btnChoose);

        titleLabel = (TextView) view.findViewById(R.id.lblTitle);
        nameLabel = (TextView) view.findViewById(R.id.lblName);
        brokerLabel = (TextView) view.findViewById(R.id.lblBroker);
        loginEdit = (CustEditText) view.findViewById(R.id.editlogin);
        brokerImage = (ImageView) view.findViewById(R.id.imgBroker);
        chooseImage = (ImageView) view.findViewById(R.id.imgChoose);
        keyEdit = (EditText) view.findViewById(R.id.editKey);

        // Attach touch listener to main layout
        RelativeLayout main = (RelativeLayout) view.findViewById(R.id.activity);
        if (main != null) {

            main.setOnTouchListener(new KeyboardHideTouchListener(this));
        }

        return view;
    }

    @Override
    public void Y(Context context) {
        super.Y(context);
        if (context instanceof Activity){
            // The cast throws if the Activity is not a MainActivity. A context that is not an
            // Activity leaves activity null.
            activity =(MainActivity) context;
        }
    }

    @Override
    public void r0() {
        D = true;
        AppData data = AppData.getInstance();

        // Refresh data unless loading or already refreshed
        if (!data.loading) {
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
                    // Empty contents or a missing "d" parameter lead to the error dialog unless
                    // the scan was cancelled.
                    showError = true;
                }

            } catch (Exception e){
                // A parse failure is only logged and shows no dialog. One case is an opaque URI
                // such as "mailto:x?d=1", where getQueryParameter throws.
                e.printStackTrace();
            }
        } else {
            showError = true;
        }


        if ((showError) && (!cancelled)){
            // Requires activity to be set, since it is dereferenced here.
            AppUtils.showDialog(activity, activity.getString(R.string.error), null, activity.getString(R.string.MSG_INVALID_KEY), null, P(R.string.button_text_ok), null, false, true, null);
        }

    }

    /*
     * Receives the result of the barcode scanner.
     */
    @Override
    public void W (int requestCode, int resultCode, Intent intent) {
        b_2 scanResult = null;

        // Request code of the barcode scanner
        if (requestCode == 49374) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                byte[] rawBytes = intent.getByteArrayExtra("SCAN_RESULT_BYTES");
                int intentOrientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                // Integer.MIN_VALUE marks a missing orientation extra, which is mapped to null.
                Integer orientation = (intentOrientation == Integer.MIN_VALUE) ? null : intentOrientation;
                String errorCorrectionLevel = intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                String barcodeImagePath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");

                scanResult = new b_2(contents, formatName, rawBytes, orientation, errorCorrectionLevel, barcodeImagePath);
            } else {
                scanResult = new b_2(); // Signal error
            }
        }

        if (scanResult != null){
            // A cancelled scan never shows the error dialog.
            setResultFromScannedCode (scanResult.a, resultCode == Activity.RESULT_CANCELED);
        }
    }

    /************************ interface implementation ************************/

    @Override
    public void onTextChanged(CustEditText editText, String text) {
    }

    @Override
    public void onCursorMoved(CustEditText editText, int position) {
        // Moving the cursor in the login field hides the keyboard.
        AppUtils.hideKeyboard(editText);
    }

    @Override
    public void onFocusLost(CustEditText editText) {

    }

    @Override
    public void onEditBegin(CustEditText editText) {
        activeEditor = editText;
    }

    @Override
    public void onEditEnd(CustEditText editText) {

    }

}
