package com.widget.fullview;

class FullListLoadMoreListener implements ReadmoreListView.LoadMoreListener {
    final FullListView fullList;

    @Override
    public void onLoadMore() {
        // Sets state 102 before the listener is called.
        this.fullList.currentState = 102;
        this.fullList.listener.onLoadMore();
    }

    FullListLoadMoreListener(FullListView fullListView) {
        this.fullList = fullListView;
    }
}
