/*
 * Turns a tab selection into a page change by setting the activity's pager to the same position;
 * the pager must already be assigned by initViews.
 */
package com.calberio.merchant.message;

import com.prirario.widget.TabBarView;

class TabSelectListener implements TabBarView.OnItemSelectedListener {

    final CommunityNewMessageAllActivity activity;

    TabSelectListener(CommunityNewMessageAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.pager.setCurrentItem(position);
    }
}
