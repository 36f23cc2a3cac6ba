/*
 * Chrome client that shows the order detail activity's progress bar on each progress update and
 * hides it once progress reaches 100.
 */
package com.calberio.merchant.order;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OrderWebChromeClient2 extends WebChromeClient {
    final OrderDetailActivity activity;

    OrderWebChromeClient2(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        activity.progressBar.setVisibility(View.VISIBLE);
        if (newProgress == 100)
            activity.progressBar.setVisibility(View.GONE);
    }


}
