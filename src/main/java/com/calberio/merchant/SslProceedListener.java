/*
 * Confirm handler for an SSL error prompt: confirming calls proceed() on the WebView's
 * SslErrorHandler, so loading continues despite the certificate error.
 */
package com.calberio.merchant;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class SslProceedListener implements MsgDialog.ConfirmListener {
    final WebViewActivityClient client;
    final SslErrorHandler handler;

    SslProceedListener(WebViewActivityClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.proceed();
    }
}
