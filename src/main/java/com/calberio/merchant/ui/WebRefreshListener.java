/*
 * Pull to refresh reloads the WebView and stops the swipe spinner at once, so the spinner does not
 * wait for the reload to finish.
 */
package com.calberio.merchant.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class WebRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final WebViewDialogFragment fragment;

    WebRefreshListener(WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.webView.reload();
        fragment.refreshLayout.setRefreshing(false);
    }
}
