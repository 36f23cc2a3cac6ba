/*
 * Drives paging for the message list: pull-to-refresh resets the activity to page 1 and reloads
 * today's messages, while load-more moves to the next page of read messages.
 */
package com.calberio.merchant.message;

import android.view.View;
import android.widget.AdapterView;

import com.widget.fullview.FullListView;

class MessageListCallback implements FullListView.FullListListener {
    final MessageNewActivity activity;

    MessageListCallback(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollEvent(int state) {
    }

    @Override
    public void onRefresh() {
        activity.pageIndex = 1;
        activity.refreshing = true;
        activity.loadTodayMessages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadMore() {
        activity.refreshing = false;
        // The page number goes up before the load, so the first load-more after a refresh asks for
        // page 2.
        ++activity.pageIndex;
        activity.loadReadMessages();
    }
}
