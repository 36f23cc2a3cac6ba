/*
 * Shrinks and fades gallery items by their distance from the centre, scaling height about the
 * item's midpoint.
 */
package com.calberio.merchant;

import android.view.View;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

class GalleryScaleTransformer implements GalleryLayoutManager.ItemTransformer {
    final Test2Activity activity;

    GalleryScaleTransformer(Test2Activity activity){
        this.activity = activity;
    }
    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        item.setPivotX(item.getWidth() / 2.f);
        item.setPivotY(item.getHeight() / 2.f);

        // A fraction of 0 keeps full height and opacity; at ±1, height is 0.7 and alpha is 0.2.
        item.setScaleY(1 - Math.abs(fraction) * 0.3f);
        item.setAlpha(1 - Math.abs(fraction) * 0.8f);
    }
}
