/*
 * Cancels the pending SSL error handler when the search page's message dialog is cancelled, which
 * stops the load that raised the error.
 */
package com.calberio.merchant;

import android.webkit.SslErrorHandler;

import com.widget.MsgDialog;

class SearchSslCancelListener implements MsgDialog.CancelListener {
    final SearchWebViewClient client;
    final SslErrorHandler handler;

    SearchSslCancelListener(SearchWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
    }
}
