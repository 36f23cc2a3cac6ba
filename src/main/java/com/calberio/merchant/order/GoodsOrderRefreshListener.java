/*
 * Pull-to-refresh handler for GoodsOrderFragment2: it flags needsReload, reloads the page and
 * clears the spinner at once.
 */
package com.calberio.merchant.order;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class GoodsOrderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final GoodsOrderFragment2 fragment;

    GoodsOrderRefreshListener(GoodsOrderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Set before the reload so GoodsOrderChromeClient sees it when the reload reaches 100.
        fragment.needsReload = true;
        fragment.webView.reload();
        fragment.refreshLayout.setRefreshing(false);
    }
}
