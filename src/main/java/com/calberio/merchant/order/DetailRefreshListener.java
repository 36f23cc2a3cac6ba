/*
 * Pull-to-refresh handler for the detail activity: it reloads the web view and clears the spinner
 * at once.
 */
package com.calberio.merchant.order;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ActivityDetailActivity activity;

    DetailRefreshListener(ActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
        // The spinner stops right away rather than when the page finishes; the progress bar shows
        // the reload instead.
        activity.refreshLayout.setRefreshing(false);
    }
}
