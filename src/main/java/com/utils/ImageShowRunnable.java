/*
 * Carries one finished download's url, view, radius and bitmap across the main-looper post and
 * hands them unchanged to ImageLoader.deliver, which decides whether the view still wants it.
 */
package com.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Main thread: passes a fetched picture to ImageLoader.
 */
final class ImageShowRunnable implements Runnable {
    final String url;
    final ImageView imageView;
    final int radius;
    final Bitmap bitmap;

    ImageShowRunnable(String url, ImageView imageView, int radius, Bitmap bitmap) {
        this.url = url;
        this.imageView = imageView;
        this.radius = radius;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ImageLoader.deliver(url, imageView, radius, bitmap);
    }
}
