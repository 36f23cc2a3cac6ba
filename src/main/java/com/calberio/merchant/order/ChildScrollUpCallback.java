/*
 * Tells the swipe-refresh layout whether its content can still scroll up, judged from the
 * activity's web view rather than the child view passed in.
 */
package com.calberio.merchant.order;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class ChildScrollUpCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {
    final OrderDetailActivity activity;

    ChildScrollUpCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
        // Any positive offset means the page is scrolled down, so a pull scrolls the page; only at
        // offset 0 does a pull start a refresh.
        return activity.webView.getScrollY() > 0;
    }
}
