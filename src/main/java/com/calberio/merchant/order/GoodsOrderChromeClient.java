/*
 * Shows GoodsOrderFragment2's progress bar while its web view loads and hides it at 100.
 */
package com.calberio.merchant.order;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class GoodsOrderChromeClient extends WebChromeClient {

    final GoodsOrderFragment2 fragment;

    GoodsOrderChromeClient(GoodsOrderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int current) {
        fragment.progressBar.setVisibility(View.VISIBLE);
        if (current == 100) {
            // needsReload is set by the pull-to-refresh listener; clearing it before posting means
            // the filter is re-sent once per refresh, one second after the reload reaches 100.
            if (fragment.needsReload) {
                fragment.needsReload = false;
                new Handler().postDelayed(new ProgressReloadRunnable(this), 1000);
            }
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
