/*
 * Cancel handler for the retry dialog shown by StartupPermissionListener; it closes
 * StartupActivity.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class FinishOnDenyCallback implements MsgDialog.CancelListener {
    final StartupPermissionListener permissionHolder;

    FinishOnDenyCallback(StartupPermissionListener permissionHolder) {
        this.permissionHolder = permissionHolder;
    }

    @Override
    public void onCancel() {
        permissionHolder.activity.finish();
    }
}
