/*
 * Runnable that shows the server's msg in a dialog over a BaseActivity. Confirming runs
 * LogoutDialogListener, which reads this runnable's activity to clear the user and open the login
 * screen.
 */
package com.calberio.merchant;

import org.json.JSONObject;

import com.utils.DialogUtils;

class MessageDialogRunnable implements Runnable {
    MessageDialogRunnable(BaseActivity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(activity, json.optString("msg"), new LogoutDialogListener(this), null);
    }

    final BaseActivity activity;
    final JSONObject json;
}
