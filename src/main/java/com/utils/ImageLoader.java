/*
 * Keeps two static maps shared by all callers: an LruCache of fetched bitmaps keyed by url, and
 * pending, which ties each view to the url it last asked for. loadImage shows the placeholder,
 * then serves a cache hit at once or starts an ImageDownloadTask. The result comes back through
 * deliver on the main thread. init must run before any rounded picture is shown, since show reads
 * the application context's resources.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads http(s) images into ImageViews: the placeholder first, then the picture fetched on a
 * background thread. A radius in px rounds the corners; 1000 or more makes a circle. The last
 * pictures are kept in memory. Call from the main thread.
 */
public class ImageLoader {
    /** From this radius on, the picture is cut to a circle. */
    static final int CIRCLE_RADIUS = 1000;

    private static Context appContext;
    /**
     * sizeOf is not overridden, so the limit of 20 counts entries: up to 20 bitmaps of any size
     * are held.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
    /** The url each view waits for; a reused list row drops the picture it asked for before. */
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0, 0);
    }

    public static void loadImage(String url, ImageView imageView, int radius, int placeholderRes) {
        // Cleared first so that a download started earlier for this view cannot land after the new
        // request.
        pending.remove(imageView);
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        } else {
            imageView.setImageDrawable(null);
        }
        // A null or empty url leaves just the placeholder.
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            show(imageView, bitmap, radius);
            return;
        }
        pending.put(imageView, url);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new ImageDownloadTask(url, imageView, radius));
    }

    public static void loadRoundImage(String url, ImageView imageView, int radius, int placeholderRes) {
        loadImage(url, imageView, radius, placeholderRes);
    }

    public static void loadRoundedImage(String url, ImageView imageView, int radius, int placeholderRes) {
        loadImage(url, imageView, radius, placeholderRes);
    }

    public static void loadImageWithPlaceholder(String url, ImageView imageView, int radius, int placeholderRes) {
        loadImage(url, imageView, radius, placeholderRes);
    }

    /** Main thread: keeps a fetched picture and shows it if the view still waits for this url. */
    static void deliver(String url, ImageView imageView, int radius, Bitmap bitmap) {
        // Cached even when no view waits any more, so a later request for this url is served
        // without a fetch.
        cache.put(url, bitmap);
        if (url.equals(pending.get(imageView))) {
            pending.remove(imageView);
            show(imageView, bitmap, radius);
        }
    }

    private static void show(ImageView imageView, Bitmap bitmap, int radius) {
        if (radius <= 0) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(appContext.getResources(), bitmap);
        // Example: radius 12 rounds each corner by 12px; any radius from 1000 up makes a circle
        // instead.
        if (radius >= CIRCLE_RADIUS) {
            drawable.setCircular(true);
        } else {
            drawable.setCornerRadius(radius);
        }
        imageView.setImageDrawable(drawable);
    }
}
