/*
 * Cancel callback for MineFragment's message dialog; onCancel has an empty body, so cancelling
 * sends no request.
 */
package com.calberio.merchant.home;

import com.widget.MsgDialog;

class CancelDialogListener implements MsgDialog.CancelListener {
    final MineFragment fragment;

    CancelDialogListener(MineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }
}
