/*
 * Static helpers used across screens: building the alert message list from AppData, showing error
 * dialogs, formatting dates and language codes, encrypting and hashing strings, and small view and
 * keyboard utilities. Most helpers read the AppData singleton or AppDelegate's current activity,
 * so both must be set up before they are called. The language stored in AppData decides which text
 * variant each helper picks. showDialog is the common path for dialogs: showErrorDialog picks a
 * listener from the error code and then calls it, and showDialog turns off the activity's
 * errorDialogEnabled before queuing the dialog on the UI thread.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.model.ContactRecord;
import app.model.ItemEntry;
import app.model.KeyValue;
import app.model.NotificationGroup;
import app.alert.ui.LoginBaseActivity;
import app.ui2.AccountDialog;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditText;

import app.util.log.helper.StringUtils;

import app.common.request.util.RequestUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class AppUtils {
    public static float density = 0.0F;
    public static int selectedIndex = -1;
    public static boolean debugEnabled = true;
    public static int statusBarHeight = -1;

    /**
     * Rebuilds AppData.filteredItems from a snapshot of hitAlerts; each NotificationGroup becomes
     * one KeyValue of its alertTime and a multi-line text. The old list is cleared first and a new
     * list object is assigned at the end, so anyone holding the old reference sees it emptied.
     */
    public static void buildMessageList() {
        AppData.getInstance().filteredItems.clear();
        ArrayList items = new ArrayList();
        ArrayList groups = new ArrayList(AppData.getInstance().hitAlerts);

        for (Object entry : groups) {
            NotificationGroup group = (NotificationGroup) entry;
            // If nothing is stored under key 61 the method returns at once and filteredItems stays
            // empty. The lists under 60 and 4 are merged in after it.
            ArrayList titles = (ArrayList) AppData.getInstance().itemsByType.get(61);
            if (titles == null) {
                return;
            }
            ArrayList allTitles = new ArrayList(titles);
            allTitles.addAll((Collection) AppData.getInstance().itemsByType.get(60));
            allTitles.addAll((Collection) AppData.getInstance().itemsByType.get(4));
            String restoredTitle = "";
            // The first ItemEntry whose id equals group.page supplies the title in the current
            // language, wrapped in double quotes; if none matches, the quoted page value itself is
            // used.
            for (Object _item : allTitles) {
                ItemEntry itemEntry = (ItemEntry)_item;
                if (itemEntry.id.equals(group.page)) {
                    switch (AppData.getInstance().language) {
                        case TraditionalChinese:
                            restoredTitle = new StringBuilder().append("\"").append(itemEntry.nameSecondLanguage).append("\"").toString();
                            break;
                        case SimplifiedChinese:
                            restoredTitle = new StringBuilder().append("\"").append(itemEntry.nameThirdLanguage).append("\"").toString();
                            break;
                        default:
                            restoredTitle = new StringBuilder().append("\"").append(itemEntry.name).append("\"").toString();
                            break;
                    }
                    break;
                }
            }
            if (restoredTitle.equals("")) {
                restoredTitle = new StringBuilder().append("\"").append(group.page).append("\"").toString();
            }

            // A non-empty monitor text for the current language is added in parentheses, so "Page"
            // becomes "Page" (Monitor).
            switch (AppData.getInstance().language) {
                case TraditionalChinese:
                    if (group.monitorChi.equals("")) {
                        break;
                    }
                    restoredTitle = restoredTitle + " (" + group.monitorChi + ")";
                    break;
                case SimplifiedChinese:
                    if ("".equals(group.monitorSchi)) {
                        break;
                    }
                    restoredTitle = restoredTitle + " (" + group.monitorSchi + ")";
                    break;
                default:
                    if (group.monitorEng.equals("")) {
                        break;
                    }
                    restoredTitle = restoredTitle + " (" + group.monitorEng + ")";
            }

            String restoredItems;
            // Each ContactRecord adds a new line that starts with a tab, with "& " before every
            // item after the first, then its alert text. Because restoredTitle takes the result on
            // each pass, lines pile up: title T with alerts A and B yields T, then a line with tab
            // A, then a line with tab & B.
            for (int i = 0; i < group.items.size(); ++i) {
                restoredItems = restoredTitle;
                restoredItems = StringUtils.concat(restoredItems, "\n");
                restoredItems = StringUtils.concat(restoredItems, "\t");
                if (i != 0) {
                    restoredItems = StringUtils.concat(restoredItems, "& ");
                }

                switch (AppData.getInstance().language) {
                    case TraditionalChinese:
                        restoredItems = StringUtils.newBuilder(restoredItems).append(((ContactRecord) group.items.get(i)).alertChi).toString();
                        break;
                    case SimplifiedChinese:
                        restoredItems = StringUtils.newBuilder(restoredItems).append(((ContactRecord) group.items.get(i)).alertSchi).toString();
                        break;
                    default:
                        restoredItems = new StringBuilder().append(restoredItems).append(((ContactRecord) group.items.get(i)).alertEng).toString();
                }

                // The record's input is added only when inputNames maps its inputId, parsed as an
                // integer, to a non-empty name.
                if (!((String) AppData.getInstance().inputNames.get(Integer.parseInt(((ContactRecord) group.items.get(i)).inputId))).equals("")) {
                    restoredItems = restoredItems + " " + ((ContactRecord) group.items.get(i)).input;
                }
                restoredTitle = restoredItems;
            }

            items.add(new KeyValue(group.alertTime, restoredTitle));
        }

        AppData.getInstance().filteredItems = new ArrayList(items);
    }

    /**
     * Encrypts the specified value with the specified password, and returns the salt and encrypted value, URL-encoded.
     *
     * @param value    Value to perform encryption on.
     * @param password Password to use as encryption key.
     * @return (encrypted, encoded) value, or "" if it could not be produced.
     */
    public static String encryptAndEncode(String value, String password) {
        // Returns "" when value or password is empty. A fresh 8-byte salt from SecureRandom is
        // drawn on every call, so the same input gives different output each time. The salt's
        // encoding comes first in the result, followed by the ciphertext's encoding.
        String encryptedAndEncodedValue = "";
        if (!RequestUtils.isEmpty(value) && !RequestUtils.isEmpty(password)) {
            byte[] salt = new byte[8];
            Random rng = new SecureRandom();
            rng.nextBytes(salt);
            String saltHex = RequestUtils.encodeBytes(salt);
            byte[] data = null;
            String dataHex = null;

            if (!RequestUtils.isEmpty(value)) {
                data = value.getBytes(Charset.forName("UTF-8"));
            }

            byte[] encrypted = null;
            if (data != null) {
                try {
                    // The key comes from the password through PBEWithMD5AndDES with the salt and
                    // 1000 iterations; any failure is printed and leaves encrypted null.
                    PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
                    SecretKeyFactory keySpecFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
                    SecretKey key = keySpecFactory.generateSecret(keySpec);
                    PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 1000);
                    Cipher cipher = Cipher.getInstance(key.getAlgorithm());
                    cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
                    encrypted = cipher.doFinal(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    encrypted = null;
                }
            }

            // The combined string is URL-encoded as UTF-8, so characters outside the URL-safe set
            // are percent-escaped.
            String combined = StringUtils.concat(saltHex, RequestUtils.encodeBytes(encrypted));
            if (!RequestUtils.isEmpty(combined)) {
                try {
                    dataHex = URLEncoder.encode(combined, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            if (dataHex != null) {
                encryptedAndEncodedValue = dataHex;
            }
        }

        return encryptedAndEncodedValue;
    }

    /**
     * Returns false for a null view; otherwise returns whether the input method manager hid the
     * keyboard for that view's window.
     */
    public static boolean hideKeyboard(View view) {
        if (view == null) {
            return false;
        } else {
            InputMethodManager imm = (InputMethodManager) AppDelegate.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sets the language identifier to the specified selection, and saves as a shared preference.
     *
     * @param value Language selection.
     */
    public static void setLanguage(Language value) {
        // The in-memory language changes at once, while apply writes the preference asynchronously
        // under the enum name, such as SimplifiedChinese. SessionManager.instance must already
        // hold a context.
        AppData.getInstance().language = value;
        SharedPreferences prefs = SessionManager.instance.context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LanguagePref", value.toString());
        editor.apply();
    }

    public static AccountDialog showDialog(Context context, String title, String fixMessage, String message,
                                        DialogInterface.OnClickListener submitCallback, String submitText, String cancelText, boolean protectDialog, boolean enableCancel,
                                        DialogInterface.OnDismissListener dismissListener) {
        // The code is kept only if it is digits with an optional decimal part, such as 30004 or
        // 1.5; anything else, including null, is dropped and the message gets no suffix.
        if (fixMessage == null || !fixMessage.matches("\\d+(?:\\.\\d+)?")) {
            fixMessage = "";
        }

        // Only a LoginBaseActivity context is used: its errorDialogEnabled is switched off, it
        // goes to the dismiss listener, and it runs the show task.
        LoginBaseActivity abstractMasterActivity = null;
        if (context instanceof LoginBaseActivity) {
            abstractMasterActivity = (LoginBaseActivity) context;
        } else {
            logMessage("context is NOT AbstractMasterActivity");
        }

        if (abstractMasterActivity != null) {
            abstractMasterActivity.errorDialogEnabled = false;
        }

        // The dialog is built on AppDelegate.currentActivity, not on the given context.
        AccountDialog alert = new AccountDialog(AppDelegate.currentActivity);
        alert.setTitle(title);
        alert.setMessage(message + (!fixMessage.isEmpty() ? StringUtils.concatThree(" (", fixMessage, ")") : ""));
        alert.setPositiveButton(submitText, submitCallback);
        alert.passwordVisible = protectDialog;
        alert.setCancelable(enableCancel);
        alert.setCanceledOnTouchOutside(false);
        alert.setOnDismissListener(new ChainedDismissListener(abstractMasterActivity, dismissListener));

        if (cancelText != null) {
            // The cancel button reuses submitCallback, so that listener tells the buttons apart by
            // its which argument; without cancelText there is no cancel button.
            alert.setNegativeButton(cancelText, submitCallback);
        }
        // The dialog is shown only through the activity's UI thread; when the context is not a
        // LoginBaseActivity it is returned without being shown.
        ShowDialogWhenReadyTask r = new ShowDialogWhenReadyTask(protectDialog, abstractMasterActivity, alert);
        if (abstractMasterActivity != null) {
            abstractMasterActivity.runOnUiThread(r);
        }

        return alert;
    }

    /**
     * Returns the specified date as a string, with the specified pattern and using the specified time zone, in the format "GMT (+ or -) (hour)".
     *
     * @return Formatted date and time string.
     */
    public static String formatDate(Date date, String pattern, int timeZone) {
        // Builds a zone id from the hour offset: 8 gives GMT+8 and -5 gives GMT-5. Formatting uses
        // Locale.US, and a null date returns null.
        String timeZoneValue = String.format(Locale.US, "GMT%s%d", timeZone >= 0 ? "+" : "-", Math.abs(timeZone));
        String formattedDateString = null;
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone(timeZoneValue));
            formattedDateString = formatter.format(date);
        }
        return formattedDateString;
    }

    /**
     * Returns the language code for the currently selected language.
     *
     * @return Returns the language code, or "" if no language is selected
     */
    public static String getLanguageCode() {
        switch (AppData.getInstance().language) {
            case TraditionalChinese:
                return "chinese_tr";
            case SimplifiedChinese:
                return "chinese_si";
            case English:
                return "english";
            case None:
                return "";
            default:
                return "";
        }
    }

    /**
     * Returns "" when there is no current activity, when resourceId is the Integer.MIN_VALUE
     * marker, or when the lookup throws.
     */
    public static String getStringSafe(int resourceId) {
        String message = "";
        try {
            Activity activity = AppDelegate.currentActivity;
            message = (activity == null || resourceId == Integer.MIN_VALUE) ? "" : activity.getResources().getString(resourceId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return message;
    }

    /**
     * Scales by the display density and truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
     * AppData.displayMetrics must be set first.
     */
    public static int dpToPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppData.getInstance().displayMetrics);
    }

    /**
     * Shows an error dialog with the specified error code and message if the error code has specialized handling.
     *
     * @param errorCode Error code to check.
     * @param text        Text for dialog message.
     * @return True if error is one that has specialized handling. False if additional error handling must be performed to account for the error.
     */
    public static boolean showErrorDialog(String errorCode, String text) {
        // Codes 30032 and 30033 get a ConfirmClickListener and count as handled in either mode.
        DialogInterface.OnClickListener action = null;
        boolean errorHandled;
        switch (errorCode){
            case "30032":
            case "30033":
                action = new ConfirmClickListener();
                errorHandled = true;
                break;
            default:
                errorHandled = false;
                break;
        }
        boolean result = true;
        // Outside debug mode, network_error, 30000, 30004 and 50007 get a
        // ConfirmNonNullClickListener and return true, and any other code returns the first
        // switch's verdict. So 30004 shows an OK dialog and returns true, while 12345 shows
        // nothing and returns false.
        if (!AppDelegate.debugMode) {
            switch (errorCode){
                case "network_error":
                case "30000":
                case "30004":
                case "50007":
                    action = new ConfirmNonNullClickListener();
                    break;
                default:
                    result = errorHandled;
                    break;
            }
        } else {
            // In debug mode only 30004 has its own branch, and it returns true even when the
            // network flag is already set and nothing is shown.
            switch (errorCode){
                case "30004":
                    // When networkAvailable is false, both flags are set, an error dialog without
                    // buttons is shown, a Timer dismisses it after 3000 ms, and login starts on
                    // the current activity.
                    if (!AppDelegate.networkAvailable) {
                        AppDelegate.networkAvailable = true;
                        AppDelegate.firstRun = true;

                        Activity activity = AppDelegate.currentActivity;
                        AccountDialog alert = showDialog(activity, activity.getString(R.string.error), errorCode, text, null, null, null, false, false, null);

                        Timer timer = new Timer();
                        timer.schedule(new DismissDialogTask(alert), 3000);
                        AppDelegate.currentActivity.login();
                    }
                    break;
                default:
                    result = errorHandled;
                    break;
            }
        }
        // Any chosen listener leads to one error dialog with an OK button, with showDialog adding
        // the error code to the text.
        if (action != null) {
            AppUtils.showDialog(AppDelegate.currentActivity, AppDelegate.currentActivity.getString(R.string.error), errorCode, text, action, AppDelegate.currentActivity.getString(R.string.button_text_ok), null, false, false, null);
        }

        return result;
    }

    /**
     * Dismisses the keyboard and resets the cursor of the focused edit text.
     *
     * @param activity The current Activity we want to hide the cursor from
     */
    public static void dismissCursor(Activity activity) {
        // Nothing happens when the window has no focused view.
        if (activity.getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);

            if (activity.getWindow().getCurrentFocus() instanceof CustEditText.InnerEditText) {
                logMessage("Dismiss Cursor for EditText");
                EditText view = (EditText) activity.getWindow().getCurrentFocus();
                // Turning the cursor off and then on again resets it while leaving it enabled for
                // later editing.
                view.setCursorVisible(false);
                view.setCursorVisible(true);
            }
        }
    }

    /**
     * Gets a Bitmap object from the file at the given URL, using a URLConnection.
     */
    public static Bitmap loadBitmap(String url) {
        URL httpConnectURL = null;

        if (url != null && !url.isEmpty()) {
            try {
                httpConnectURL = new URL(url);
                URLConnection httpConnect = httpConnectURL.openConnection();
                // Connect timeout is 32 s and read timeout 30 s, and try-with-resources closes the
                // stream. Returns null for an empty URL, any I/O error, or data BitmapFactory
                // cannot decode.
                httpConnect.setConnectTimeout(32000);
                httpConnect.setReadTimeout(30000);

                try (InputStream in = httpConnect.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Hashes the input's bytes in the platform default charset and returns the digest as lowercase
     * hex; returns "" only if MD5 is unavailable.
     */
    public static final String md5Hex(String input) {
        try {
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            MD5.update(input.getBytes());
            String hex;
            StringBuilder sb = new StringBuilder();
            byte digest[] = MD5.digest();
            int len = digest.length;
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF stops sign extension and the padding keeps two digits per
                // byte: byte -1 gives ff and 10 gives 0a, so the result is always 32 characters.
                hex = (Integer.toHexString(digest[i] & 0xFF));
                while (hex.length() < 2)
                    hex = "0" + hex;
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void restoreBackground(View view) {
        Drawable original = null;
        if (view != null) {
            // Reads the drawable saved under the backgroundDrawable tag; if none was saved, the
            // background is set to null and removed.
            original = (Drawable) view.getTag(R.id.backgroundDrawable);
        }

        if (view != null) {
            view.setBackground(original);
        }
    }

    /**
     * Prints message to standard output
     */
    public static void logMessage(String message) {
        System.out.println("\n" + message);
    }

    public static void logWithTag(String tag, String text) {
        logMessage(tag + ": " + text);
    }

    /**
     * Decodes the specified, URL-encoded value, and returns the decoded value.
     *
     * @param value string to be URL-decoded
     * @return urlDecodedValue
     */
    public static String urlDecode(String value) {
        String urlDecodedValue = null;
        if (!RequestUtils.isEmpty(value)) {
            try {
                urlDecodedValue = URLDecoder.decode(value, "UTF-8");
                if (urlDecodedValue != null) {
                    // After decoding, every space becomes a plus sign, so a + that decoding turned
                    // into a space comes back, and so do spaces sent as %20. For example a%2Bb+c
                    // decodes to a+b c and is returned as a+b+c. Empty input or a decoding failure
                    // returns "".
                    urlDecodedValue = urlDecodedValue.replaceAll(" ", "\\+");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return (urlDecodedValue == null) ? "" : urlDecodedValue;
    }
}
