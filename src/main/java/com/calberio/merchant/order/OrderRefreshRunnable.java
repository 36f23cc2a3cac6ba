/*
 * Runnable that reloads the order page by calling loadFilteredUrl on the chrome client's owner.
 */
package com.calberio.merchant.order;

class OrderRefreshRunnable implements Runnable {
    final OrderWebChromeClient holder;

    OrderRefreshRunnable(OrderWebChromeClient holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.loadFilteredUrl();
    }
}
