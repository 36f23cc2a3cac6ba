/*
 * Turns the inner list's data reports into changes on the full view. When there is data, it hides
 * the empty view, puts back an adapter that detachAdapter removed, and posts an idle event. When
 * there is none, it shows the empty view.
 */
package com.widget.fullview;

import android.os.Handler;
import android.view.View;

class FullListDataListener implements ReadmoreListView.DataListener {

    final FullListView fullList;

    @Override
    public void onHasData() {
        if (this.fullList.noneView != null) {
            this.fullList.noneView.setVisibility(View.GONE);
        }
        // This works because ReadmoreListView.setAdapter(null) leaves its observer on the old
        // adapter, so changes still arrive here.
        if (this.fullList.adapterDetached) {
            this.fullList.listView.setAdapter(this.fullList.adapter);
            this.fullList.adapterDetached = false;
        }
        new Handler().post(new IdleStateRunnable(this));
    }

    @Override
    public void onNoData() {
        if (this.fullList.noneView != null) {
            this.fullList.noneView.setVisibility(View.VISIBLE);
        }
    }

    FullListDataListener(FullListView fullListView) {
        this.fullList = fullListView;
    }
}
