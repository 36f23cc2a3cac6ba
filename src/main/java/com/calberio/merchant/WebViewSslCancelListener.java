/*
 * Cancels the SSL error handler for WebViewActivity's page when the message dialog is cancelled,
 * which stops that load.
 */
package com.calberio.merchant;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class WebViewSslCancelListener implements MsgDialog.CancelListener {
    final WebViewActivityClient client;
    final SslErrorHandler handler;

    WebViewSslCancelListener(WebViewActivityClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
