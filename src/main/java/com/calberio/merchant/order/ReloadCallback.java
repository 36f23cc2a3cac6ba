/*
 * Dialog confirm listener that reloads the order detail activity's web view when the user
 * confirms.
 */
package com.calberio.merchant.order;

import com.widget.MsgDialog;

class ReloadCallback implements MsgDialog.ConfirmListener {
    final OrderDetailActivity activity;

    ReloadCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.webView.reload();
    }
}
