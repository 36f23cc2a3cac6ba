package com.calberio.merchant.message;

import android.view.View;
import android.widget.AdapterView;

import com.widget.fullview.FullListView;

class ListLoadListener implements FullListView.FullListListener {

    final MessageListFragment fragment;

    ListLoadListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 1;
        // Tells onJsonResponse to replace messages rather than join the new page onto them.
        fragment.refreshing = true;
        fragment.loadMessages();
    }

    @Override
    public void onLoadMore() {
        fragment.refreshing = false;
        fragment.pageIndex++;
        fragment.loadMessages();
    }

    @Override
    public void onScrollEvent(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
