package com.widget.fullview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class FullListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final FullListView fullList;

    @Override
    public void onRefresh() {
        // Called on a user swipe; sets STATE_REFRESHING before notifying, as startRefresh does.
        this.fullList.currentState = FullListView.STATE_REFRESHING;
        this.fullList.listener.onRefresh();
    }

    FullListRefreshListener(FullListView fullListView) {
        this.fullList = fullListView;
    }
}
