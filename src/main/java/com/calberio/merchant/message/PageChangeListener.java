package com.calberio.merchant.message;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.e {

    final CommunityNewMessageAllActivity activity;

    PageChangeListener(CommunityNewMessageAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float offset, int offsetPixels) {

    }

    @Override
    public void a(int state) {

    }

    @Override
    public void b(int position) {
        CommunityNewMessageAllActivity.tabBarView.selectItem(position);
    }
}
