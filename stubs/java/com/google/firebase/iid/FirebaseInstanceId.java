// Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase (firebase-iid), which cannot
// be had here: no Google server issues tokens. Only the members the app calls.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Issues one random push token on first use and keeps it for the life of the process (no context
 * is given to store it; the app saves it in its own preferences).
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A task already complete with the token. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
