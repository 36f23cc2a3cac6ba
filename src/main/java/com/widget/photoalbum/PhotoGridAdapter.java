/*
 * Reads PhotoAlbumActivity's path list directly rather than a copy, so it shows whatever that list
 * holds when the grid asks.
 */
package com.widget.photoalbum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Square thumbnail cells for the pictures PhotoAlbumActivity found.
 */
class PhotoGridAdapter extends BaseAdapter {
    final PhotoAlbumActivity activity;
    final int cellSize;

    PhotoGridAdapter(PhotoAlbumActivity activity, int cellSize) {
        this.activity = activity;
        this.cellSize = cellSize;
    }

    @Override
    public int getCount() {
        return activity.photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are always ImageViews made below, so the cast holds. A new cell gets a
        // fixed height of cellSize and crop scaling to stay square in its column.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Decodes on the UI thread through AlbumCache. A picture that can't be read sets a null
        // bitmap, which clears the old image of a recycled cell.
        imageView.setImageBitmap(AlbumCache.getThumbnail(activity.photoPaths.get(position), cellSize));
        return imageView;
    }
}
