// Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase (firebase-iid), which cannot
// be had here: no Google server issues tokens. Only the members the app calls.
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Issues one random push token on first use and keeps it for the install, in the running
 * application's preferences (getInstance() is given no context, so the running application is looked up).
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A task already complete with the token. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        // The work runs on the calling thread with a blocking commit, and the task is already
        // finished with a random UUID; Firebase gets the token from its servers asynchronously.
        SharedPreferences store = application().getSharedPreferences("com.google.firebase.iid", 0);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).commit();
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
