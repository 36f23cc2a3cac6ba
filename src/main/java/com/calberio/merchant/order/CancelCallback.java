/*
 * Dialog cancel listener that answers a pending SSL error by calling cancel on the stored handler,
 * so the WebView abandons that load.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class CancelCallback implements MsgDialog.CancelListener {
    final OrderWebViewClient2 owner;
    final SslErrorHandler handler;

    CancelCallback(OrderWebViewClient2 owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
