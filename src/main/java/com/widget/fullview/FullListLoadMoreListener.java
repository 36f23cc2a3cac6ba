/*
 * Links the inner list's load-more trigger to the full view. It marks the view as loading more, so
 * getCurrentState reports that while the load runs.
 */
package com.widget.fullview;

class FullListLoadMoreListener implements ReadmoreListView.LoadMoreListener {
    final FullListView fullList;

    @Override
    public void onLoadMore() {
        // Sets STATE_LOADING_MORE before the listener is called.
        this.fullList.currentState = FullListView.STATE_LOADING_MORE;
        this.fullList.listener.onLoadMore();
    }

    FullListLoadMoreListener(FullListView fullListView) {
        this.fullList = fullListView;
    }
}
