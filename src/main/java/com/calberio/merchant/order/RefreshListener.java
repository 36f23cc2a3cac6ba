/*
 * Pull-to-refresh listener for the order detail activity that reloads the web view and stops the
 * spinner at once rather than waiting for the page.
 */
package com.calberio.merchant.order;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final OrderDetailActivity activity;

    RefreshListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
        activity.refreshLayout.setRefreshing(false);
    }
}
