/*
 * Shows GoodsOrderFragment's progress bar while its web view loads and hides it at 100, scheduling
 * a follow-up after a refresh event.
 */
package com.calberio.merchant.order;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OrderWebChromeClient extends WebChromeClient {

    final GoodsOrderFragment owner;

    OrderWebChromeClient(GoodsOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int current) {
        owner.progressBar.setVisibility(View.VISIBLE);
        if (current == 100) {
            // pendingReload is set by the fragment's refresh event; clearing it before posting
            // runs OrderRefreshRunnable once, one second after the reload reaches 100.
            if (owner.pendingReload) {
                owner.pendingReload = false;
                new Handler().postDelayed(new OrderRefreshRunnable(this), 1000);
            }
            owner.progressBar.setVisibility(View.GONE);
        }
    }
}
