/*
 * Confirm callback for an SSL error prompt in the order web client: confirming tells WebView to go
 * on loading despite the certificate error.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class OrderSslProceedListener implements MsgDialog.ConfirmListener {

    final OrderWebViewClient owner;
    final SslErrorHandler handler;

    OrderSslProceedListener(OrderWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.proceed();
    }

}
