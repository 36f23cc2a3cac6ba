package com.widget.fullview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class FullListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final FullListView fullList;

    @Override
    public void onRefresh() {
        // Called on a user swipe; sets state 101 before notifying, as startRefresh does.
        this.fullList.currentState = 101;
        this.fullList.listener.onRefresh();
    }

    FullListRefreshListener(FullListView fullListView) {
        this.fullList = fullListView;
    }
}
