/*
 * Handles pull-to-refresh on the goods order fragment: it flags a pending reload, reloads the
 * WebView and hides the spinner at once.
 */
package com.calberio.merchant.order;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class OrderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GoodsOrderFragment fragment;

    OrderRefreshListener(GoodsOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pendingReload = true;
        fragment.webView.reload();
        fragment.refreshLayout.setRefreshing(false);
    }
}
