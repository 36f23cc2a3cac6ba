/*
 * Completion callback for an instance ID fetch started from StartupActivity, doing the same work
 * as TokenRegistrationListener. A failure is logged and sets the sent-token flag in default shared
 * preferences to false. A success saves any non-empty token through AppPreferences, sets the flag
 * to true and sends REGISTRATION_COMPLETE_ACTION through LocalBroadcastManager to receivers in
 * this process.
 */
package com.calberio.merchant;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.calberio.fcm.FcmConstants;
import com.utils.AppPreferences;
import com.prirario.DensityUtils;

class StartupTokenListener implements OnCompleteListener<InstanceIdResult> {
    final StartupActivity activity;

    StartupTokenListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(activity);

        if (!task.isSuccessful()) {
            Log.e("StartupActivity", "getInstanceId faile d" + task.getException());
            sharedPreferences.edit()
                    .putBoolean(FcmConstants.SENT_TOKEN_TO_SERVER_KEY, false).apply();
            return;
        }

        // Get new Instance ID token
        String token = task.getResult().getToken();
        // Empty tokens are not saved, yet the flag is still set to true and the broadcast is still
        // sent.
        if (!DensityUtils.isEmpty(token)) {
            AppPreferences.saveDeviceToken(activity.getApplicationContext(), token);
        }

        sharedPreferences.edit().putBoolean(FcmConstants.SENT_TOKEN_TO_SERVER_KEY,
                true).apply();

        Log.e("token", "token received");

        Intent registrationComplete = new Intent(FcmConstants.REGISTRATION_COMPLETE_ACTION);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(registrationComplete);
    }
}
