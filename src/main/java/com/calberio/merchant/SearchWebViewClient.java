/*
 * Keeps every link inside SearchActivity's WebView and reveals the page once loading ends.
 */
package com.calberio.merchant;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SearchWebViewClient extends WebViewClient {
    final SearchActivity activity;

    SearchWebViewClient(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides the progress bar and makes the WebView visible when a page has finished loading.
        activity.progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Uses WebViewClient's default handling, which cancels the load on an SSL error.
        super.onReceivedSslError(webView, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL loads in this same WebView, and returning true keeps the system from handing
        // the link to another app.
        view.loadUrl(url);
        return true;
    }
}
