/*
 * Runnable that moves from StartupActivity to LoginActivity, starting the login screen before
 * finishing the startup screen.
 */
package com.calberio.merchant;

import android.content.Intent;
import android.view.WindowManager;

class LoginRedirectTask implements Runnable {
    final StartupActivity activity;

    LoginRedirectTask(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clears forced fullscreen on the startup window before the next screen opens.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
