/*
 * Gallery layout manager that blocks sideways scrolling: canScrollHorizontally always returns
 * false, so dragging never moves the row.
 */
package com.calberio.merchant;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

class FreeGalleryManager extends GalleryLayoutManager {
    final Test2Activity.GroupAdapter adapter;

    FreeGalleryManager(Test2Activity.GroupAdapter adapter, int orientation) {
        super(orientation);
        this.adapter = adapter;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
