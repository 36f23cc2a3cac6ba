package com.calberio.merchant.order;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calberio.merchant.R;
import com.utils.DialogUtils;

class DetailWebViewClient extends WebViewClient {

    final ActivityDetailActivity activity;

    DetailWebViewClient(ActivityDetailActivity a) {
        activity = a;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        webView.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError error) {
        DialogUtils.showConfirmDialog(activity,
                activity.getString(R.string.ssl_tips),
                new DetailSslProceedCallback(this, errorHandler),
                new DetailSslCancelCallback(this, errorHandler));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
