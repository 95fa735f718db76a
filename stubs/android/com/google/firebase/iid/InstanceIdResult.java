// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid), which is not served here. Only
// the member the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
