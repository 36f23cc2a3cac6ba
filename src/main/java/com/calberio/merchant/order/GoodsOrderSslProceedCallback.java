/*
 * Dialog confirm listener tied to one SSL error handler for the goods-order web view; confirming
 * continues the load that hit the certificate error.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class GoodsOrderSslProceedCallback implements MsgDialog.ConfirmListener {

    final GoodsOrderWebViewClient outer;
    final SslErrorHandler handler;

    GoodsOrderSslProceedCallback(GoodsOrderWebViewClient client, SslErrorHandler handler) {
        outer = client;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.proceed();
    }
}
