/*
 * Gallery layout manager whose canScrollHorizontally always returns true, so its row can always be
 * dragged sideways, whatever the adapter holds.
 */
package com.calberio.merchant;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

class LockedGalleryManager extends GalleryLayoutManager {
    final Test2Activity.GroupAdapter adapter;

    LockedGalleryManager(Test2Activity.GroupAdapter adapter, int orientation) {
        super(orientation);
        this.adapter = adapter;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }
}
