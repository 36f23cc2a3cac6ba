/*
 * Cancel callback for an SSL error prompt in the ticket web client: cancelling tells WebView to
 * drop the load that hit the error.
 */
package com.calberio.merchant.order;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class TicketsSslCancelListener implements MsgDialog.CancelListener {

    final TicketsWebViewClient owner;
    final SslErrorHandler handler;

    TicketsSslCancelListener(TicketsWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
