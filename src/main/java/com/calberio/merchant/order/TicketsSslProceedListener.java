/*
 * Confirm callback for an SSL error prompt in the ticket web client: confirming tells WebView to
 * go on loading despite the certificate error.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class TicketsSslProceedListener implements MsgDialog.ConfirmListener {

    final TicketsWebViewClient owner;
    final SslErrorHandler handler;

    TicketsSslProceedListener(TicketsWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.proceed();
    }

}
