// Stand-in for com.google.firebase.iid.InstanceIdResult of Firebase (firebase-iid), which cannot be
// had here. Only the member the app calls.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    /** The push token of this install. */
    public String getToken() {
        return token;
    }
}
