/*
 * Answers a MsgDialog confirm by calling proceed on the SslErrorHandler it was given, so the load
 * that raised the certificate error continues.
 */
package com.calberio.merchant.ui;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class SslProceedListener implements MsgDialog.ConfirmListener {

    final SslErrorHandler handler;
    final WebPageClient webClient;

    SslProceedListener(WebPageClient webClient, SslErrorHandler handler) {
        this.webClient = webClient;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.proceed();
    }
}
