/*
 * Cancel handler for the settings dialog shown by StartupPermissionListener; it closes
 * StartupActivity.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class FinishOnCancelCallback implements MsgDialog.CancelListener {
    final StartupPermissionListener permissionHolder;

    FinishOnCancelCallback(StartupPermissionListener permissionHolder) {
        this.permissionHolder = permissionHolder;
    }

    @Override
    public void onCancel() {
        permissionHolder.activity.finish();
    }
}
