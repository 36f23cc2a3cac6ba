/*
 * Confirm handler for MessageDialogRunnable's dialog that logs the user out and returns to the
 * login screen.
 */
package com.calberio.merchant;

import android.content.Intent;

import com.utils.AppPreferences;
import com.widget.MsgDialog;

class LogoutDialogListener implements MsgDialog.ConfirmListener {
    final MessageDialogRunnable runnable;

    LogoutDialogListener(MessageDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        // The saved user is cleared before LoginActivity starts, so that screen opens with no
        // stored account; finishAllActivities is called only after the login screen has been
        // started.
        AppPreferences.saveUser(runnable.activity, null);
        Intent i = new Intent(runnable.activity, LoginActivity.class);
        runnable.activity.startActivity(i);
        CalberioApp.getInstance().finishAllActivities();
    }
}
