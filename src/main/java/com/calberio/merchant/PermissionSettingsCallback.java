/*
 * Confirm handler for the quick-denial storage dialog. It opens the app's permission settings
 * through XXPermissions and then finishes StartupActivity.
 */
package com.calberio.merchant;

import com.hjq.permissions.XXPermissions;
import com.widget.MsgDialog;

class PermissionSettingsCallback implements MsgDialog.ConfirmListener {
    final StartupPermissionListener permissionHolder;

    PermissionSettingsCallback(StartupPermissionListener permissionHolder) {
        this.permissionHolder = permissionHolder;
    }

    @Override
    public void onConfirm() {
        XXPermissions.gotoPermissionSettings(permissionHolder.activity);
        permissionHolder.activity.finish();
    }
}
