// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase
// (firebase-messaging), which cannot be had here: a plain Service whose callbacks a test (or a
// future transport) calls directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A push message arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** A new push token was issued. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
