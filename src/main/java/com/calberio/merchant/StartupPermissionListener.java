/*
 * Result handler for StartupActivity's permission request. Full approval starts the session. A
 * denial that includes the external-storage write permission shows a dialog: when quick is true it
 * offers the settings screen, otherwise it offers a retry, and either dialog's cancel button
 * closes the screen. A denial of other permissions alone shows nothing.
 */
package com.calberio.merchant;

import com.hjq.permissions.OnPermission;
import com.utils.DialogUtils;

import java.util.List;

class StartupPermissionListener implements OnPermission {
    final StartupActivity activity;

    StartupPermissionListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hasPermission(List<String> granted, boolean isAll) {
        // A partial grant does nothing here.
        if (isAll) {
            activity.initSession();
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean quick) {
        if (quick) {
            if (denied.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                DialogUtils.showMessage(activity,
                        activity.getString(R.string.permission_tips6),
                        new PermissionSettingsCallback(this), new FinishOnCancelCallback(this));
            }
        } else {
            if (denied.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                DialogUtils.showMessage(activity,
                        activity.getString(R.string.permission_tips7),
                        new RetryCallback(this), new FinishOnDenyCallback(this));
            }
        }
    }
}
