// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid), which needs Play services and
// Google's servers at run time, neither of which is here. The token is made on the device: a random UUID created on first use and kept
// in the app's SharedPreferences, so it stays the same across starts as a real registration token does.
// Only the members the app calls.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.teldatix.afealertpro.AppDelegate;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = AppDelegate.appContext.getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
        String token = prefs.getString("Token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("Token", token).apply();
        }
        final String result = token;
        // The task is already complete here, unlike Firebase's, whose task completes only after
        // the token comes back from Google's servers.
        return Tasks.forResult(() -> result);
    }
}
