/*
 * Pull-to-refresh handler for the ticket detail page: it reloads the WebView and clears the
 * spinner at once rather than waiting for the page to finish.
 */
package com.calberio.merchant.order;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class TicketsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final TicketsDetailActivity activity;

    TicketsRefreshListener(TicketsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
        activity.refreshLayout.setRefreshing(false);
    }
}
