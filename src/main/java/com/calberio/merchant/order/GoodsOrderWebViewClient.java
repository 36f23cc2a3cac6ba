/*
 * Navigation client for GoodsOrderFragment2's web view: it keeps followed links inside the same
 * web view, and when a page finishes it stops the refresh spinner and reveals the web view.
 */
package com.calberio.merchant.order;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GoodsOrderWebViewClient extends WebViewClient {

    final GoodsOrderFragment2 fragment;

    GoodsOrderWebViewClient(GoodsOrderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Stops the spinner on every finished page, including loads not started by a pull.
        fragment.refreshLayout.setRefreshing(false);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError error) {
        // Delegating to the base class keeps the platform's default response to a certificate
        // error, which cancels the load.
        super.onReceivedSslError(webView, errorHandler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading here and returning true keeps navigation in this web view rather than passing
        // the link to another app.
        webView.loadUrl(url);
        return true;
    }
}
