package com.calberio.merchant.order;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calberio.merchant.R;
import com.utils.DialogUtils;

class OrderWebViewClient2 extends WebViewClient {
    final OrderDetailActivity activity;

    OrderWebViewClient2(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The WebView is shown and the loader hidden once a page finishes.
        view.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load waits until the user answers the dialog. Its callbacks call proceed or cancel
        // on the handler.
        DialogUtils.showMsgDialog(activity, activity.getString(R.string.ssl_tips), new ProceedCallback(this, handler), new CancelCallback(this, handler));
    }
}
