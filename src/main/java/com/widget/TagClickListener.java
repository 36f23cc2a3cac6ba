/*
 * Binds one adapter and one tag index to a click listener. Each click forwards the stored index,
 * not the view's current position.
 */
package com.widget;

import android.view.View;

/**
 * Tells a FlowLayout adapter which tag was tapped.
 */
class TagClickListener implements View.OnClickListener {
    final FlowLayout.Adapter adapter;
    final int position;

    TagClickListener(FlowLayout.Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onTagClick(position);
    }
}
