/*
 * Sets up process-wide display and network state when the app starts and keeps it in place
 * afterwards. onCreate measures the status bar and rescales the display metrics so that the
 * shorter usable screen side spans 400 dp. It also forces a 0.85 font scale, saves a copy of the
 * scaled metrics in AppData and registers a network callback. onConfigurationChanged maps the new
 * locale to one of three Language values, asks the current LoginActivity to reapply its language
 * when that differs from AppData, and copies the saved metrics back over the system ones.
 * onTerminate unregisters the callback, and MainActivity sets currentActivity in its own onCreate.
 */
package com.teldatix.afealertpro;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.ui.NetworkStateCallback;
import app.alert.core.base.LoginActivity;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.Language;
import app.util.log.helper.StringUtils;

import java.util.Locale;

public class AppDelegate extends Application {
    /**
     * Application context stored in onCreate; it stays null until then.
     */
    public static Context appContext;

    /**
     * Set by MainActivity.onCreate; onConfigurationChanged and MainActivity's notification path
     * call through it, and each checks it for null first.
     */
    public static LoginActivity currentActivity;
    public static boolean networkAvailable;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;

    public static boolean debugMode;
    public static boolean firstRun;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale loc = null;
        // Android N itself and earlier read the single locale field; later versions take the first
        // entry of the locale list.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            LocaleList locales = newConfig.getLocales();
            loc = locales.get(0);
        } else {
            loc = newConfig.locale;
        }
        Language curLang;
        // Compared by language and region: the configuration's own locale object may also carry a
        // script (zh-Hans-CN), which the constants lack.
        Locale region = new Locale(loc.getLanguage(), loc.getCountry());
        // Example: zh-HK matches none of these constants and falls to English, as does plain
        // French, while bare zh counts as Simplified Chinese.
        if (region.equals(Locale.TRADITIONAL_CHINESE) || region.equals(Locale.TAIWAN)) {
            curLang = Language.TraditionalChinese;
        } else if (region.equals(Locale.SIMPLIFIED_CHINESE) || region.equals(Locale.CHINA) || region.equals(Locale.CHINESE) || region.equals(Locale.PRC)) {
            curLang = Language.SimplifiedChinese;
        } else {
            curLang = Language.English;
        }
        // Only a change of language reaches the activity; with no registered activity the change
        // is not applied here.
        if (AppData.getInstance().language != curLang) {
            LoginActivity activity = currentActivity;
            if (activity != null) {
                activity.applyLanguage();
            }
        }
        // Keep the app's own scaled metrics after the system changed them
        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
        // Needs AppData.displayMetrics from onCreate; setTo copies its values into the live
        // metrics object rather than replacing that object.
        dm.setTo(AppData.getInstance().displayMetrics);
    }

    @Override
    public void onTerminate() {
        AppUtils.logMessage(StringUtils.newBuilder("onTerminate() ").append(this.getClass().getSimpleName()).toString());
        // Both references are dropped together, so the null checks in onCreate would register a
        // fresh callback if it ran again.
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            connectivityManager = null;
        }
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        AppUtils.logMessage(StringUtils.newBuilder("onLowMemory() ").append(this.getClass().getSimpleName()).toString());
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        AppUtils.logMessage(StringUtils.newBuilder("onTrimMemory() ").append(this.getClass().getSimpleName()).toString());
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        AppUtils.logMessage(StringUtils.newBuilder("onCreate() ").append(this.getClass().getSimpleName()).toString());
        super.onCreate();
        appContext = getApplicationContext();

        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        //Status bar height, measured once
        if (AppUtils.statusBarHeight == -1) {
            // The system dimension is looked up by name; when it is absent the id is 0, the height
            // stays 0 and nothing is subtracted below.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            AppUtils.statusBarHeight = statusBarHeight;
            // Stores the status bar height in dp, rounded: 72 px at density 3.0 gives 24.
            AppUtils.density = (float) statusBarHeight / dm.density;
            AppUtils.density = Math.round(AppUtils.density);
        }

        //Create smallest WidthDp
        int hPixels = dm.heightPixels;
        int wPixels = dm.widthPixels;
        // The status bar is taken off the longer side; a square screen loses it from the width.
        if (hPixels > wPixels) {
            hPixels -= AppUtils.statusBarHeight;
        } else {
            wPixels -= AppUtils.statusBarHeight;
        }

        int smallestWidth = Math.min(wPixels, hPixels);
        int largestWidth = Math.max(wPixels, hPixels);
        int smallestWidthDp = 400;
        // Example: a 1080 x 2400 portrait screen with a 72 px status bar gives 1080 x 2328, so
        // scale = 1080 / 400 = 2.7 and densityDpi = 160 * 2.7 = 432.
        float scale = (float) smallestWidth / (float) smallestWidthDp;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Starting from a copy keeps the pixel sizes and changes only the density fields.
        displayMetrics.setTo(dm);
        displayMetrics.density = scale;
        displayMetrics.scaledDensity = scale;
        displayMetrics.xdpi = DisplayMetrics.DENSITY_DEFAULT * scale;
        displayMetrics.ydpi = DisplayMetrics.DENSITY_DEFAULT * scale;
        displayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * scale);
        // Taken from the unadjusted pixel sizes, so the stored screen height still includes the
        // status bar: 2400 in the example above.
        int maxH = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int maxW = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        AppData.getInstance().screenHeightPixels = maxH;
        //Settings displayMetrics
        dm.setTo(displayMetrics);
        //Keep a copy of the scaled metrics
        AppData.getInstance().displayMetrics = new DisplayMetrics();
        // A separate object, so later changes to the live metrics leave this copy intact;
        // onConfigurationChanged and the activities' attachBaseContext read it.
        AppData.getInstance().displayMetrics.setTo(dm);

        Configuration conf = getResources().getConfiguration();
        conf.densityDpi = displayMetrics.densityDpi;
        // The font scale is fixed at 0.85 whatever the user's system font size.
        conf.fontScale = 0.85f;
        getResources().updateConfiguration(conf, dm);
        // Created once and kept in a field, so onTerminate can unregister the same object that was
        // registered.
        if (networkCallback == null) {
            networkCallback = new NetworkStateCallback(this);
        }

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // From Android N the callback follows the default network; before it, a request for
            // cellular or Wi-Fi transport is registered instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            }
        }
    }
}
