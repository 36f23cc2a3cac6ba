/*
 * Tells the SwipeRefreshLayout that the page can still scroll up whenever the WebView is scrolled
 * below its top, so a pull starts a refresh only at the top.
 */
package com.calberio.merchant.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class WebScrollListener implements SwipeRefreshLayout.OnChildScrollUpCallback {

    final WebViewDialogFragment fragment;

    WebScrollListener(WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout swipeRefreshLayout, @Nullable View view) {
        // A scrollY of 0 returns false and lets the pull refresh; 1 or more returns true and the
        // gesture scrolls the page instead.
        return fragment.webView.getScrollY() > 0;
    }
}
