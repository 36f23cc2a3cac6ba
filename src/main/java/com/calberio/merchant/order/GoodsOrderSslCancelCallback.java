package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class GoodsOrderSslCancelCallback implements MsgDialog.CancelListener {

    final GoodsOrderWebViewClient outer;
    final SslErrorHandler handler;

    GoodsOrderSslCancelCallback(GoodsOrderWebViewClient client, SslErrorHandler h) {
        outer = client;
        handler = h;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
