/*
 * Web view client for the order detail activity that keeps link navigation inside the same web
 * view, and reveals that view and hides the progress bar when a page finishes.
 */
package com.calberio.merchant.order;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OrderWebViewClient2 extends WebViewClient {
    final OrderDetailActivity activity;

    OrderWebViewClient2(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the app handled the URL, and the loadUrl above opens it
        // in place instead of passing it to another app.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The web view is made visible only after the first page finishes.
        view.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The platform's default handling cancels the load.
        super.onReceivedSslError(view, handler, error);
    }
}
