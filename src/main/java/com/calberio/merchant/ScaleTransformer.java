/*
 * Gallery transformer that shrinks items by their distance from the center without fading them,
 * pivoting on each item's midpoint.
 */
package com.calberio.merchant;

import android.view.View;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
    ScaleTransformer(Test2Activity.GroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void transformItem(GalleryLayoutManager galleryLayoutManager, View item, float fraction) {
        item.setPivotX(item.getWidth() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);

        float factor = 0.3f;
        // An alphaFactor of 0 keeps alpha at 1 for every item, so only the size changes: one
        // position off center gives scale 0.7 and half a position gives 0.85.
        float alphaFactor = 0;

        float scale = 1 - (Math.abs(fraction) * factor);
        float alpha = 1 - (Math.abs(fraction) * alphaFactor);
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(alpha);
    }
    final Test2Activity.GroupAdapter adapter;

}
