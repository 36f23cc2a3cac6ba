/*
 * Confirm handler for the storage retry dialog; it asks StartupActivity to request the storage
 * permission again.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class RetryCallback implements MsgDialog.ConfirmListener {
    final StartupPermissionListener permissionHolder;

    RetryCallback(StartupPermissionListener permissionHolder) {
        this.permissionHolder = permissionHolder;
    }

    @Override
    public void onConfirm() {
        permissionHolder.activity.requestStoragePermission();
    }
}
