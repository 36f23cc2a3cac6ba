/*
 * Confirm handler that starts the storage permission request on StartupActivity when its dialog is
 * accepted.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class StartupDialogCallback implements MsgDialog.ConfirmListener {
    final StartupActivity activity;

    StartupDialogCallback(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.requestStoragePermission();
    }
}
