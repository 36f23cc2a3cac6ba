/*
 * Delayed task posted by GoodsOrderChromeClient after a refresh; it re-sends the fragment's
 * current filter selections to the reloaded page.
 */
package com.calberio.merchant.order;

class ProgressReloadRunnable implements Runnable {

    final GoodsOrderChromeClient outer;

    ProgressReloadRunnable(GoodsOrderChromeClient client) {
        outer = client;
    }

    @Override
    public void run() {
        outer.fragment.pushFilterToWeb();
    }
}
