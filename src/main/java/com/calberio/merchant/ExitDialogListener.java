/*
 * Confirm handler for the dialog of LocalizedMessageRunnable: confirming exits the whole app
 * through CalberioApp.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class ExitDialogListener implements MsgDialog.ConfirmListener {
    final LocalizedMessageRunnable runnable;

    ExitDialogListener(LocalizedMessageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        CalberioApp.getInstance().exitApp();
    }
}
