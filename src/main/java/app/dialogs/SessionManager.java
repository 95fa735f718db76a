/*
 * Holds the login session in memory and mirrors parts of it to the private "CommonPrefs"
 * preferences. The token is read lazily and written through on every set, while username, password
 * and biometric ID are loaded and saved as a group. login guards against reentry with
 * loginInProgress, shows a progress message and starts a LogonRequest. Dialog listeners write into
 * the static instance, so it must be assigned before they run. The credential methods read
 * preferences through AppDelegate.currentActivity, while the token methods use the stored context.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewConfiguration;

import app.alert.ui.LoginBaseActivity;
import app.alert.api.LogonRequest;
import app.ui.AppState;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;

import java.lang.reflect.Field;

/**
 * Singleton-like session holder that manages authentication tokens,
 * stored credentials, the biometric ID, and a notice.
 */
public class SessionManager {

    /* ---------- Static state ---------- */
    public static volatile SessionManager instance;

    /* ---------- Instance state ---------- */
    public Context context;

    /** Authentication token, cached from preferences. */
    public String token;

    /** Stored username. */
    public String username;

    /** Session id of the log-on; a non-empty value clears AppDelegate.networkAvailable. */
    public String sessionId;

    /** Stored biometric ID. */
    public String biometricId;

    public String email;

    public String sms;

    public boolean otpMessagesEnabled;

    /** Reentrancy guard for login attempts. */
    public boolean loginInProgress;

    /**
     * Not set in the constructor, so it starts at the Java default of false.
     */
    public boolean smsEnabled;

    /** Alternate password, preferred over password when saving. */
    public String alternatePassword;

    /** Version string. */
    public String version;

    /** Current password in memory. */
    public String password;

    /* ---------- Construction ---------- */
    public SessionManager(Context context) {
        // Every string field starts out non-null (empty, or "1" for version), so equals checks
        // such as the one in getToken never meet null.
        this.token = "";
        this.otpMessagesEnabled = false;
        this.loginInProgress = false;
        this.biometricId = "";
        this.context = context;

        this.username = "";
        this.sessionId = "";
        this.email = "";
        this.sms = "";
        this.alternatePassword = "";
        this.version = "1";
        this.password = "";
        this.sms = "";
        this.email = "";
        this.biometricId = "";

        // Disable HTTP keep-alive
        String keepAlive = System.getProperty("http.keepAlive", "");
        // Only an unset or exact "true" value is overridden; because equals is case-sensitive, a
        // value of "TRUE" or any other explicit setting is left as is.
        if (keepAlive.equals("") || keepAlive.equals("true")) {
            System.setProperty("http.keepAlive", "false");
        }

        // Disable permanent menu key via reflection
        try {
            // Reflection sets the private sHasPermanentMenuKey field on this ViewConfiguration to
            // false. If the field is missing or inaccessible, the exception is swallowed and
            // construction still completes.
            ViewConfiguration config = ViewConfiguration.get(this.context);
            Class<?> viewConfigClass = ViewConfiguration.class;
            Field field = viewConfigClass.getDeclaredField("sHasPermanentMenuKey");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(config, false);
            }
        } catch (Exception ignored) {
        }
    }

    /* ---------- Accessors ---------- */

    public String getToken() {
        // An empty token means "not loaded": the first call reads "Token" from preferences, and if
        // that is empty too, every later call reads preferences again.
        if (this.token.equals("")) {
            SharedPreferences prefs = this.context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            String temp = prefs.getString("Token", "");
            AppUtils.logMessage("_token: <redacted>");
            this.token = temp;
        }
        return this.token;
    }

    /**
     * Blanks the stored Username and Password but keeps BioMetricID and Token and leaves the
     * in-memory fields untouched; apply writes asynchronously.
     */
    public void clearCredentials() {
        SharedPreferences prefs = this.context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Username", "");
        editor.putString("Password", "");
        editor.apply();
    }

    public boolean isLoggingIn() {
        return false;
    }

    public boolean loadCredentials() {
        final String PREFS = "CommonPrefs";

        // Preferences are read through AppDelegate.currentActivity, not the stored context, so a
        // null current activity throws here.
        Activity current = AppDelegate.currentActivity;
        SharedPreferences prefs = current.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String storedUser = prefs.getString("Username", "");
        String storedPass = prefs.getString("Password", "");
        String storedBio = prefs.getString("BioMetricID", "");

        // Both values must be non-empty. For example, a stored user with an empty password returns
        // false and leaves every field, biometricId included, unchanged.
        boolean hasCreds = !storedUser.equals("") && !storedPass.equals("");
        if (hasCreds) {
            this.username = storedUser;
            this.password = storedPass;
            this.biometricId = storedBio;
            return true;
        }
        return false;
    }

    public void login(LoginBaseActivity activity) {
        AppUtils.logWithTag("loginAPI invoked", String.valueOf(this.loginInProgress));

        // A call made while loginInProgress is true returns at once without a request; the flag is
        // not cleared in this method, so it stays set after the request starts.
        if (this.loginInProgress) return;

        this.loginInProgress = true;

        LoginBaseActivity cur = AppDelegate.currentActivity;
        if (cur != null) {
            // The third showProgressMessage argument is true only when MainActivity.startScreen
            // equals AppState.Login.
            boolean isRoot = MainActivity.startScreen == AppState.Login;
            cur.showProgressMessage(null, true, isRoot);
        }

        // Execute logon request
        LogonRequest req = new LogonRequest(activity);
        // The request is bound to the activity passed in, which need not be the current one, and
        // receives no arguments.
        req.execute(new String[0]);
    }

    public void saveCredentials() {
        final String PREFS = "CommonPrefs";

        SharedPreferences prefs = AppDelegate.currentActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("Username", this.username);

        // Prefer alternatePassword if present; else use in-memory password
        String pwd = this.alternatePassword;
        // Fallback example: with alternatePassword "" and password "abc", "abc" is stored. If both
        // are empty, nothing is written for Password and the previous stored value stays.
        if (pwd == null || pwd.isEmpty()) {
            pwd = this.password;
        }
        if (pwd != null && !pwd.isEmpty()) {
            editor.putString("Password", pwd);
        }

        // Username and BioMetricID are written even when empty, so a blank username makes a later
        // loadCredentials return false.
        editor.putString("BioMetricID", this.biometricId);
        editor.apply();
    }

    /**
     * Updates the cache and the preferences together, so getToken returns this value without a
     * read; an empty token makes the next getToken read preferences, which now hold the same empty
     * string.
     */
    public void setToken(String token) {
        this.token = token;

        SharedPreferences prefs = this.context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Token", token);
        editor.apply();
    }

    /**
     * Sets the session id; if non-empty, marks networkAvailable=false.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // A null or empty id is still stored but leaves AppDelegate.networkAvailable unchanged.
        if (sessionId != null && sessionId.isEmpty() == false) {
            AppDelegate.networkAvailable = false;
        }
    }
}
