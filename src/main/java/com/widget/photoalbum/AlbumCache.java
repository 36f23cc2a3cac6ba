/*
 * Decodes picture files into downsampled RGB_565 bitmaps and keeps the most recent 40 in a
 * process-wide LRU cache that every album grid shares.
 */
package com.widget.photoalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Thumbnails of the album grid, keyed by file path.
 */
public class AlbumCache {

    /**
     * LruCache has no sizeOf override here, so the limit counts 40 entries, not bytes.
     */
    private static final LruCache<String, Bitmap> thumbnails = new LruCache<>(40);

    /** Returns the picture at path scaled down to about size pixels, or null if it can't be read. */
    static Bitmap getThumbnail(String path, int size) {
        Bitmap bitmap = thumbnails.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while the halved image still covers size on both sides; e.g.
            // 4000x3000 with size 360 gives sample 8, which decodes to 500x375.
            while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // Thumbnails need no alpha; RGB_565 halves their memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(path, options);
            // A failed decode is not cached, so the next call tries the file again.
            if (bitmap != null) {
                thumbnails.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /** Drops every cached thumbnail. */
    public static void clear() {
        thumbnails.evictAll();
    }
}
