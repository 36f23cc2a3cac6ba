/*
 * Click listener that closes the order detail activity by calling finish, whichever view was
 * clicked.
 */
package com.calberio.merchant.order;

import android.view.View;

class ActivityFinishListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    ActivityFinishListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
