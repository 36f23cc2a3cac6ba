/*
 * Handles a finished Firebase instance-ID task with the same steps as PushTokenCallback. A failure
 * logs the exception, sets sentTokenToServer to false and returns early. A success saves the token
 * only when it is non-empty, sets the flag to true regardless, logs the token and sends a local
 * broadcast.
 */
package app.api;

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
import com.prirario.StringUtils;

class PushTokenListener implements OnCompleteListener<InstanceIdResult> {

    final RequestManager owner;

    PushTokenListener(RequestManager owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner.context);
        // The early return below means no token is saved and no broadcast is sent on failure.
        if (!task.isSuccessful()) {
            LogUtils.log("getInstanceId failed" + task.getException());
            //如果出错就设为false
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            return;
        }
        // Get new Instance ID token
        String token = task.getResult().getToken();
        if (!StringUtils.isEmpty(token)) {
            AppPreferences.saveDeviceToken(owner.context, token);
        }
        sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        LogUtils.log("token：" + token);
        // Only receivers inside this process that registered for the registrationComplete action
        // get this broadcast.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(owner.context).sendBroadcast(registrationComplete);
    }
}
