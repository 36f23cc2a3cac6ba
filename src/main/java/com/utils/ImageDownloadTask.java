/*
 * Runs on AsyncTask's pool thread. It opens the url with 15-second connect and read timeouts and
 * decodes the body into a Bitmap. If that works, it posts an ImageShowRunnable to the main looper,
 * so ImageLoader touches views only there.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Background thread: fetches and decodes one ImageLoader picture, then hands it to the main
 * thread. On failure the placeholder stays.
 */
final class ImageDownloadTask implements Runnable {
    final String url;
    final ImageView imageView;
    final int radius;

    ImageDownloadTask(String url, ImageView imageView, int radius) {
        this.url = url;
        this.imageView = imageView;
        this.radius = radius;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and that is then treated
                // like a failed fetch.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so a decode error still releases the connection's stream.
                in.close();
            }
        } catch (IOException e) {
            LogUtils.log("image load failed " + url + " " + e);
        }
        if (bitmap != null) {
            new Handler(Looper.getMainLooper()).post(new ImageShowRunnable(url, imageView, radius, bitmap));
        }
    }
}
