// Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase (firebase-messaging),
// which cannot be had here. Only the members the app calls.
package com.google.firebase.messaging;

/**
 * Keeps the auto-init switch; as in Firebase it starts on.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private volatile boolean autoInitEnabled = true;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enable) {
        // The switch is only held in memory, while Firebase also stores it across restarts and
        // starts token generation when it is turned on.
        autoInitEnabled = enable;
    }
}
