/*
 * Gallery item transformer that shrinks and fades each item by its distance from the center. It
 * also colours the centered item's text view red and makes it clickable, while every other item
 * turns blue and non-clickable.
 */
package com.calberio.merchant;

import android.graphics.Color;
import android.view.View;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

class ColorScaleTransformer implements GalleryLayoutManager.ItemTransformer {
    ColorScaleTransformer(Test2Activity.GroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void transformItem(GalleryLayoutManager galleryLayoutManager, View item, float fraction) {
        // The pivot sits at the item's center, so scaling shrinks the item around its slot and
        // does not pull it toward a corner.
        item.setPivotX(item.getWidth() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);

        float factor = 0.3f;
        float alphaFactor = 0.8f;

        // fraction is the distance from the center. At 0.5 the scale is 0.85 and alpha 0.6; at 1
        // the scale is 0.7 and alpha 0.2.
        float scale = 1 - (Math.abs(fraction) * factor);
        float alpha = 1 - (Math.abs(fraction) * alphaFactor);
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(alpha);

        // This is an exact float comparison, so an item only slightly off center already gets the
        // unselected look.
        if (fraction == 0) {
            item.findViewById(R.id.text).setBackgroundColor(Color.RED);
            item.findViewById(R.id.text).setClickable(true);
        }
        else {
            item.findViewById(R.id.text).setBackgroundColor(Color.BLUE);
            item.findViewById(R.id.text).setClickable(false);
        }
    }
    final Test2Activity.GroupAdapter adapter;

}
