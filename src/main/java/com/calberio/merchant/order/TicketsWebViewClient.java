/*
 * Web client for the ticket detail page. It keeps every navigation inside the same WebView, and
 * when a page finishes it shows the WebView and hides the progress bar.
 */
package com.calberio.merchant.order;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TicketsWebViewClient extends WebViewClient {

    final TicketsDetailActivity activity;

    TicketsWebViewClient(TicketsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Leaves SSL errors to the default WebViewClient handling, which cancels the load.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true after loading the URL here means WebView does not navigate a second time,
        // so links stay in this screen.
        return true;
    }
}
