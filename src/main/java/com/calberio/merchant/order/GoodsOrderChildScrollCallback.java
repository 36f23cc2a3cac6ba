/*
 * Tells the swipe-refresh layout whether GoodsOrderFragment2's web view is scrolled down, so
 * pulling refreshes only at the top of the page.
 */
package com.calberio.merchant.order;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class GoodsOrderChildScrollCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {

    final GoodsOrderFragment2 fragment;

    GoodsOrderChildScrollCallback(GoodsOrderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout swipeRefreshLayout, @Nullable View view) {
        // Zero scroll returns false and lets the pull begin; any positive offset scrolls the page.
        return fragment.webView.getScrollY() > 0;
    }
}
