/*
 * Lets the ticket detail page's pull-to-refresh start only when its WebView is at the top; any
 * positive scroll offset scrolls the page instead.
 */
package com.calberio.merchant.order;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class TicketsScrollCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {
    final TicketsDetailActivity activity;

    TicketsScrollCallback(TicketsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canChildScrollUp(@androidx.annotation.NonNull SwipeRefreshLayout parent, @androidx.annotation.Nullable View child) {
        return activity.webView.getScrollY() > 0;
    }
}
