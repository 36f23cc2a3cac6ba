/*
 * Runnable that builds login parameters from the given account and password and sends them through
 * RequestManager.execute2, with the activity passed as the receiver of the result.
 */
package com.calberio.merchant;

import app.api.RequestManager;

import java.util.HashMap;

class SessionLoadTask implements Runnable {
    final StartupActivity activity;
    final String account;
    final String password;

    SessionLoadTask(StartupActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = RequestManager.buildLoginParams(account, password);
        RequestManager.getInstance(activity).execute2(params, activity);
    }
}
