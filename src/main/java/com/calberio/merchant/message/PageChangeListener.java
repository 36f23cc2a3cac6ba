/*
 * Keeps the tab bar in step with the pager: selecting a page selects the tab at the same position,
 * and scroll callbacks are ignored. It reads the activity's public tabBarView, so initTabBar must
 * have run first.
 */
package com.calberio.merchant.message;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final CommunityNewMessageAllActivity activity;

    PageChangeListener(CommunityNewMessageAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.tabBarView.selectItem(position);
    }
}
