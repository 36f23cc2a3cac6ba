/*
 * Keeps every link inside the dialog's WebView and replaces the progress bar with the page once
 * loading ends; the progress bar is shared with WebProgressClient.
 */
package com.calberio.merchant.ui;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;


class WebPageClient extends WebViewClient {

    final WebViewDialogFragment fragment;

    WebPageClient(WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Shows the WebView and hides the progress bar each time a page finishes.
        view.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL, whatever its scheme, loads in this WebView; returning true tells the WebView
        // the client has handled it.
        view.loadUrl(url);
        return true;
    }

    // Leaves certificate errors to the platform's default handling
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
}
