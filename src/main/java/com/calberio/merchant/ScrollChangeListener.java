/*
 * Copies the ScrollView's current vertical offset into TestActivity.scrollY on every scroll
 * change, so ScrollSnapRunnable snaps from the latest position.
 */
package com.calberio.merchant;

import android.view.View;

class ScrollChangeListener implements View.OnScrollChangeListener {
    final TestActivity activity;

    ScrollChangeListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
        activity.scrollY = y;
    }
}
