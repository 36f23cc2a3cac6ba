package com.calberio.merchant.ui;

import com.widget.MsgDialog;

class WebRetryListener implements MsgDialog.ConfirmListener {

    final WebViewDialogFragment fragment;

    WebRetryListener(WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Retry choice of an error prompt: reloads the current page.
     */
    @Override
    public void onConfirm() {
        fragment.webView.reload();
    }
}
