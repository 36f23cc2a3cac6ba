/*
 * Keeps every link inside WebViewActivity's WebView and shows the page once loading ends.
 */
package com.calberio.merchant;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewActivityClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewActivityClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The progress bar is hidden and the WebView made visible only after the page finishes
        // loading.
        activity.progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Defers to WebViewClient's default, which cancels the load when an SSL error is reported.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads each URL in this same WebView and returns true, so no other app is asked to open
        // the link.
        view.loadUrl(url);
        return true;
    }
}
