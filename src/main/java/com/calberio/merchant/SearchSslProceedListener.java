/*
 * Answers a confirmed message dialog by telling the SSL error handler to proceed, so the search
 * page keeps loading after the certificate error.
 */
package com.calberio.merchant;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class SearchSslProceedListener implements MsgDialog.ConfirmListener {
    final SearchWebViewClient client;
    final SslErrorHandler handler;

    SearchSslProceedListener(SearchWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        this.handler.proceed();
    }
}
