/*
 * Opens the detail screen for one activity row. On click it reaches the host fragment through the
 * adapter and appends the row's "id" and the stored token as query values to a fixed page address.
 * It then starts ActivityDetailActivity with that address.
 */
package com.calberio.merchant.home;

import android.view.View;

import com.calberio.merchant.order.ActivityDetailActivity;
import com.utils.AppPreferences;

import org.json.JSONObject;

class ActivityClickListener implements View.OnClickListener {
    final HomeFragment.ActivityAdapter adapter;
    final JSONObject data;

    ActivityClickListener(HomeFragment.ActivityAdapter adapter, JSONObject data) {
        super();
        this.adapter = adapter;
        this.data = data;
    }

    public void onClick(View view) {
        HomeFragment homeFragment = this.adapter.homeFragment;
        homeFragment.startActivity(ActivityDetailActivity.createIntent(homeFragment.activity, "https://app.merchant-portal.example/dailyh5/merchant/#/ActivityDetails?id=" + data.optString("id") + "&token=" + AppPreferences.getToken(homeFragment.activity)));
    }
}
