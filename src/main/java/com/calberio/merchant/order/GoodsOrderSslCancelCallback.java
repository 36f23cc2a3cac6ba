/*
 * Dialog cancel listener tied to one SSL error handler for the goods-order web view; cancelling
 * abandons the load that hit the certificate error.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class GoodsOrderSslCancelCallback implements MsgDialog.CancelListener {

    final GoodsOrderWebViewClient outer;
    final SslErrorHandler handler;

    GoodsOrderSslCancelCallback(GoodsOrderWebViewClient client, SslErrorHandler handler) {
        outer = client;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
