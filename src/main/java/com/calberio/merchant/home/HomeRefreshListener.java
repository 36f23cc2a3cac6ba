/*
 * Bridges a pull-to-refresh gesture to HomeFragment.loadHomeData; the gesture itself shows the
 * spinner, so only the request is started here.
 */
package com.calberio.merchant.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HomeFragment fragment;

    HomeRefreshListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadHomeData();
    }
}
