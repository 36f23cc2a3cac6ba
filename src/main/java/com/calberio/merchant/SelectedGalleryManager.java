/*
 * Gallery layout manager that TestActivity uses for the selected row; canScrollHorizontally always
 * returns true, so that row can be swiped sideways.
 */
package com.calberio.merchant;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

class SelectedGalleryManager extends GalleryLayoutManager {
    final TestActivity.GalleryListAdapter adapter;

    SelectedGalleryManager(TestActivity.GalleryListAdapter adapter, int orientation) {
        super(orientation);
        this.adapter = adapter;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }
}
