package com.calberio.merchant.order;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calberio.merchant.R;
import com.utils.DialogUtils;

class OrderWebViewClient extends WebViewClient {
    final GoodsOrderFragment fragment;

    OrderWebViewClient(GoodsOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.refreshLayout.setRefreshing(false);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        DialogUtils.showConfirmDialog(fragment.activity, fragment.getString(R.string.ssl_tips), new OrderSslProceedListener(this, handler), new OrderSslCancelListener(this, handler));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
