/*
 * Cancel callback for an SSL error prompt in the order web client: cancelling tells WebView to
 * drop the load that hit the error.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class OrderSslCancelListener implements MsgDialog.CancelListener {

    final OrderWebViewClient owner;
    final SslErrorHandler handler;

    OrderSslCancelListener(OrderWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
