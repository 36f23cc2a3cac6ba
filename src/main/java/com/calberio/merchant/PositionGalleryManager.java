package com.calberio.merchant;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

class PositionGalleryManager extends GalleryLayoutManager {
    PositionGalleryManager(TestActivity.GalleryListAdapter adapter, int i, int position) {
        super(i);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean canScrollHorizontally() {
        return adapter.outer.selectedIndex == position-1;
    }

    final TestActivity.GalleryListAdapter adapter;
    final int position;
}
