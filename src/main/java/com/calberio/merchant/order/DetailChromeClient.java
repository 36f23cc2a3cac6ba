/*
 * Drives the detail activity's progress bar from the web view's load progress: shown on each
 * update, hidden once progress reaches 100.
 */
package com.calberio.merchant.order;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DetailChromeClient extends WebChromeClient {

    final ActivityDetailActivity activity;

    DetailChromeClient(ActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webview, int progress) {
        activity.progressBar.setVisibility(View.VISIBLE);
        // At 100 both calls run in turn, so the bar always ends up hidden.
        if (progress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
