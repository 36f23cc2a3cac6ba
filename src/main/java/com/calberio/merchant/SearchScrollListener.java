/*
 * Lets pull-to-refresh start only when the search WebView is scrolled to its top.
 */
package com.calberio.merchant;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SearchScrollListener implements SwipeRefreshLayout.OnChildScrollUpCallback {
    final SearchActivity activity;

    SearchScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
        // Reports that the child can still scroll up whenever scrollY is above 0; a page 120 px
        // down blocks the refresh. The child argument is not used.
        return activity.webView.getScrollY() > 0;
    }
}
