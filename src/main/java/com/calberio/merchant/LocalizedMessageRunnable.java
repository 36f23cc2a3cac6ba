/*
 * Runnable posted by BaseFragment that shows a server message in a dialog in the device's
 * language.
 */
package com.calberio.merchant;

import org.json.JSONObject;

import app.api.RequestManager;
import com.utils.DialogUtils;

class LocalizedMessageRunnable implements Runnable {
    LocalizedMessageRunnable(BaseActivity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        // msg is used when RequestManager.isChinese is true, otherwise en_msg; confirming runs
        // ExitDialogListener, which exits the app.
        DialogUtils.showDialog(activity, (RequestManager.isChinese(activity)? json.optString("msg"): json.optString("en_msg")), new ExitDialogListener(this), null);
    }

    final BaseActivity activity;
    final JSONObject json;
}
