// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid, which needs Play services at run time). Only
// the member the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
