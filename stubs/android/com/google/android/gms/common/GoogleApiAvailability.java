// Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base), whose served
// versions need a newer androidx.core than this build loads, and a device's Play services. It holds only the members the app calls and reports Play services as available, so the
// app goes on to fetch its push token from the FirebaseInstanceId stand-in.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * Every context gets SUCCESS here whatever the device holds, unlike Play services, whose real
     * check reports missing or outdated services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Nothing is ever missing, so there is nothing the user could resolve.
        return false;
    }

    /** No resolution exists without Play services, so there is no dialog to show. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return null;
    }
}
