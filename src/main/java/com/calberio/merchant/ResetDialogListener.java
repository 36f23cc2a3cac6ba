/*
 * Confirm handler built around a ShowMessageTask; confirming exits the app through CalberioApp.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class ResetDialogListener implements MsgDialog.ConfirmListener {
    final ShowMessageTask owner;

    ResetDialogListener(ShowMessageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        CalberioApp.getInstance().exitApp();
    }
}
