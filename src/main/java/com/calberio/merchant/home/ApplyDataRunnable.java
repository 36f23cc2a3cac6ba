/*
 * Deferred step that HomeFragment posts once home data arrives: it stops the pull-to-refresh
 * spinner, then binds the response JSON to the screen.
 */
package com.calberio.merchant.home;

import org.json.JSONObject;

class ApplyDataRunnable implements Runnable {
    final JSONObject data;
    final HomeFragment fragment;

    ApplyDataRunnable(HomeFragment fragment, JSONObject json) {
        super();
        this.fragment = fragment;
        data = json;
    }

    public void run() {
        fragment.refreshLayout.setRefreshing(false);
        fragment.bindHomeData(data);
    }
}
