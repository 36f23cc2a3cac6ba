/*
 * Tells the swipe-refresh layout whether the detail activity's web view is scrolled down, so a
 * pull starts a refresh only when the page is at its top.
 */
package com.calberio.merchant.order;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class DetailChildScrollCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {

    final ActivityDetailActivity activity;

    DetailChildScrollCallback(ActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout swipeRefreshLayout, @Nullable View view) {
        // A scrollY of 0 returns false and lets the pull begin; any positive offset scrolls the
        // page instead.
        return activity.webView.getScrollY() > 0;
    }
}
