/*
 * Turns a pull-to-refresh into a new search.
 */
package com.calberio.merchant;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SearchActivity activity;

    SearchRefreshListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.search();
        // The spinner stops as soon as search returns, not when results arrive.
        activity.refreshLayout.setRefreshing(false);
    }
}
