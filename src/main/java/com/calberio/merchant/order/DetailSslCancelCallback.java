/*
 * Dialog cancel listener bound to one SSL error handler; choosing cancel tells the web view to
 * abandon the load that hit the certificate error.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class DetailSslCancelCallback implements MsgDialog.CancelListener {

    final DetailWebViewClient outer;
    final SslErrorHandler handler;

    DetailSslCancelCallback(DetailWebViewClient client, SslErrorHandler handler) {
        outer = client;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
