/*
 * Replays a saved push notification tap. When push data is stored, it is passed to
 * RequestManager.handlePushClick and then cleared by saving null, so the same push is handled only
 * once.
 */
package com.calberio.merchant;

import org.json.JSONObject;

import app.api.RequestManager;
import com.utils.AppPreferences;

class PendingPushTask implements Runnable {
    final MainActivity activity;

    PendingPushTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject pushData = AppPreferences.getPushData(activity);
        if (pushData != null) {
            RequestManager.getInstance(activity).handlePushClick(activity, pushData, true);
            AppPreferences.savePushData(activity, null);
        }
    }
}
