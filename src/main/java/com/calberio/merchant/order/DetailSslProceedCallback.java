/*
 * Dialog confirm listener bound to one SSL error handler; confirming tells the web view to
 * continue the load that hit the certificate error.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class DetailSslProceedCallback implements MsgDialog.ConfirmListener {

    final DetailWebViewClient outer;
    final SslErrorHandler handler;

    DetailSslProceedCallback(DetailWebViewClient client, SslErrorHandler handler) {
        outer = client;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.proceed();
    }
}
