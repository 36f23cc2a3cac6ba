/*
 * Runnable posted by BaseFragment2.onResponse that shows the reply's "msg" text in a dialog on the
 * UI thread.
 */
package com.calberio.merchant;

import org.json.JSONObject;

import com.utils.DialogUtils;

class ShowMessageTask implements Runnable {
    final JSONObject json;
    final BaseFragment2 owner;

    ShowMessageTask(BaseFragment2 owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        // A missing msg shows as an empty string. ResetDialogListener is passed as the dialog's
        // first listener.
        DialogUtils.showDialog(owner.activity, json.optString("msg"), new ResetDialogListener(this), null);
    }
}
