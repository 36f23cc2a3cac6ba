/*
 * Confirm handler for FragmentMessageRunnable's dialog; confirming calls CalberioApp's exitApp and
 * does not read the runnable it holds.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class RestartDialogListener implements MsgDialog.ConfirmListener {
    final FragmentMessageRunnable runnable;

    RestartDialogListener(FragmentMessageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        CalberioApp.getInstance().exitApp();
    }
}
