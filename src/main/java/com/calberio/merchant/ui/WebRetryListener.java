package com.calberio.merchant.ui;

import com.widget.MsgDialog;

class WebRetryListener implements MsgDialog.ConfirmListener {

    final WebViewDialogFragment fragment;

    WebRetryListener(WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Confirm choice of the "verified" prompt shown after a scanned code is sent: reloads the page.
     */
    @Override
    public void onConfirm() {
        fragment.webView.reload();
    }
}
