/*
 * Runnable that BaseFragment posts to the UI thread to show the server's msg in a dialog;
 * confirming runs RestartDialogListener, which exits the app.
 */
package com.calberio.merchant;

import org.json.JSONObject;

import com.utils.DialogUtils;

class FragmentMessageRunnable implements Runnable {
    FragmentMessageRunnable(BaseFragment fragment, JSONObject json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(fragment.activity, json.optString("msg"), new RestartDialogListener(this), null);
    }

    final BaseFragment fragment;
    final JSONObject json;
}
