/*
 * Gallery layout manager that allows sideways scrolling only while its row is the selected one in
 * TestActivity.
 */
package com.calberio.merchant;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

class PositionGalleryManager extends GalleryLayoutManager {
    PositionGalleryManager(TestActivity.GalleryListAdapter adapter, int orientation, int position) {
        super(orientation);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean canScrollHorizontally() {
        // List position 0 is a padding row, so positions are shifted by one: the row at list
        // position 3 can scroll only when selectedIndex is 2.
        return adapter.activity.selectedIndex == position-1;
    }

    final TestActivity.GalleryListAdapter adapter;
    final int position;
}
