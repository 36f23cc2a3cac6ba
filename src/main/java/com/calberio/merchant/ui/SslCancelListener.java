/*
 * Answers a MsgDialog cancel by calling cancel on the SslErrorHandler it was given, which stops
 * the load that raised the certificate error.
 */
package com.calberio.merchant.ui;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class SslCancelListener implements MsgDialog.CancelListener {

    final SslErrorHandler handler;
    final WebPageClient webClient;

    SslCancelListener(WebPageClient webClient, SslErrorHandler handler) {
        this.webClient = webClient;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
