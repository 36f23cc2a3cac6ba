/*
 * Confirm handler whose onConfirm takes no action; it only keeps the activity it was built with.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class NoOpDialogListener implements MsgDialog.ConfirmListener {
    final BaseActivity activity;

    NoOpDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }
}
