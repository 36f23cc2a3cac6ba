package com.widget.fullview;

import android.widget.AbsListView;

import com.prirario.DensityUtils;

/**
 * Moves the tool bar with scrolling and reports top and idle changes.
 */
class FullListScrollListener implements AbsListView.OnScrollListener {
    final FullListView fullList;

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.fullList.scrollChangedListener != null) {
            this.fullList.scrollChangedListener.onScrollPositionChanged(absListView.getFirstVisiblePosition(), absListView.getLastVisiblePosition());
        }
        if (this.fullList.autoScroll) {
            // At the first row the bar always shows.
            if (firstVisibleItem == 0) {
                this.fullList.showToolBar();
            }
            // Only during a fling does the change in first visible row hide or show the bar.
            if (firstVisibleItem > 0 && firstVisibleItem > this.fullList.lastFirstVisible && this.fullList.scrollState == SCROLL_STATE_FLING) {
                this.fullList.hideToolBar();
            }
            if (firstVisibleItem > 0 && firstVisibleItem < this.fullList.lastFirstVisible && this.fullList.scrollState == SCROLL_STATE_FLING) {
                this.fullList.showToolBar();
            }
            this.fullList.lastFirstVisible = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.fullList.scrollState = scrollState;
        if (this.fullList.listener != null) {
            this.fullList.listener.onScrollEvent(FullListView.SCROLL_STATE_CHANGED);
        }
        // This listener replaces the list's own one, so pass the event on.
        if (absListView instanceof ReadmoreListView) {
            ((ReadmoreListView) absListView).onScrollStateChanged(absListView, scrollState);
        }
        // Within 2 dp of the top counts as at top. POSITION_TOP is sent once per arrival there.
        if (absListView.getChildAt(0) != null && absListView.getFirstVisiblePosition() == 0
                && absListView.getChildAt(0).getTop() > (-DensityUtils.dp2px(fullList.context, 2.0f))
                && this.fullList.atTopFlag != 0) {
            if (this.fullList.listener != null && this.fullList.atTopFlag != 0) {
                this.fullList.listener.onScrollEvent(FullListView.POSITION_TOP);
            }
            this.fullList.atTopFlag = 0;
            return;
        }
        if (this.fullList.listener != null && this.fullList.atTopFlag != 1) {
            this.fullList.listener.onScrollEvent(FullListView.POSITION_NOT_TOP);
        }
        // Idle is reported here only when the list is away from the top.
        if (scrollState == SCROLL_STATE_IDLE && this.fullList.listener != null) {
            this.fullList.listener.onScrollEvent(FullListView.STATE_IDLE);
        }
        this.fullList.atTopFlag = 1;
    }

    FullListScrollListener(FullListView fullListView) {
        this.fullList = fullListView;
    }
}
