/*
 * Confirm handler for an error dialog on StartupActivity. If the error text equals message_not_net
 * or message_not_visit, it just closes the screen. For any other message it opens LoginActivity,
 * clears the saved user and finishes.
 */
package com.calberio.merchant;

import android.content.Intent;
import android.view.WindowManager;

import com.utils.AppPreferences;
import com.widget.MsgDialog;

class ErrorDialogCallback implements MsgDialog.ConfirmListener {
    final StartupActivity activity;
    final Error error;

    ErrorDialogCallback(StartupActivity activity, Error error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void onConfirm() {
        if (error.getMessage().equals(activity.getString(R.string.message_not_net))
                || error.getMessage().equals(activity.getString(R.string.message_not_visit))) {
            activity.finish();
            return;
        }

        // This makes the same window flag change as LoginRedirectTask before the login screen
        // opens.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        AppPreferences.saveUser(activity, null);
        activity.finish();
    }
}
