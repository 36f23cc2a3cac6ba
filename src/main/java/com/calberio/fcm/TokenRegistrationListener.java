/*
 * Completion callback for the instance ID fetch started in MyFirebaseMessagingService.onNewToken.
 * On failure it sets the sent-token flag in default shared preferences to false. On success it
 * saves a non-empty token through AppPreferences, sets the flag to true and sends
 * REGISTRATION_COMPLETE_ACTION through LocalBroadcastManager to receivers in this process.
 */
package com.calberio.fcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.utils.AppPreferences;
import com.utils.LogUtils;
import com.prirario.DensityUtils;

class TokenRegistrationListener implements OnCompleteListener<InstanceIdResult> {
    /**
     * The service supplies the Context for the preferences and for the local broadcast.
     */
    final MyFirebaseMessagingService service;

    TokenRegistrationListener(MyFirebaseMessagingService service) {
        this.service = service;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(service);

        if (!task.isSuccessful()) {
            LogUtils.log("getInstanceId failed" + task.getException());
            sharedPreferences.edit()
                    .putBoolean(FcmConstants.SENT_TOKEN_TO_SERVER_KEY, false).apply();
            return;
        }

        // Get new Instance ID token
        String token = task.getResult().getToken();

        LogUtils.log("token received");

        // An empty token is not saved, but the flag below is still set to true and the broadcast
        // is still sent.
        if (!DensityUtils.isEmpty(token)) {
            AppPreferences.saveDeviceToken(service.getApplicationContext(), token);
        }

        sharedPreferences.edit().putBoolean(FcmConstants.SENT_TOKEN_TO_SERVER_KEY,
                true).apply();

        // This is sent only on success, because the failure path above returns before it.
        Intent registrationComplete = new Intent(FcmConstants.REGISTRATION_COMPLETE_ACTION);
        LocalBroadcastManager.getInstance(service).sendBroadcast(registrationComplete);
    }
}
