/*
 * Turns on HomeFragment's refresh spinner; reloadAll posts it so the spinner shows while the home
 * request runs.
 */
package com.calberio.merchant.home;

class ShowRefreshRunnable implements Runnable {
    final HomeFragment fragment;

    ShowRefreshRunnable(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
