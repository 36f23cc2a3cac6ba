/*
 * Navigation client for the detail activity's web view: it keeps every followed link inside the
 * same web view, and when a page finishes it reveals the web view and hides the progress bar.
 */
package com.calberio.merchant.order;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DetailWebViewClient extends WebViewClient {

    final ActivityDetailActivity activity;

    DetailWebViewClient(ActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        webView.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError error) {
        // Delegating to the base class keeps the platform's default response to a certificate
        // error, which cancels the load.
        super.onReceivedSslError(webView, errorHandler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loading the URL here keeps navigation in this web view instead of
        // handing it to another app.
        webView.loadUrl(url);
        return true;
    }
}
