/*
 * Lets the goods order fragment's pull-to-refresh start only when its WebView is at the top; any
 * positive scroll offset scrolls the page instead.
 */
package com.calberio.merchant.order;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class OrderScrollCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {
    final GoodsOrderFragment fragment;

    OrderScrollCallback(GoodsOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canChildScrollUp(@androidx.annotation.NonNull SwipeRefreshLayout parent, @androidx.annotation.Nullable View child) {
        return fragment.webView.getScrollY() > 0;
    }
}
