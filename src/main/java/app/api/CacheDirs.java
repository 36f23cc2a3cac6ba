/*
 * Resolves the app's folders on device storage and creates them when needed. Crash logs and camera
 * pictures prefer the external app-specific files folder and fall back to internal storage. The
 * cache folder is returned exactly as the system gives it.
 */
package app.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The app's folders: crash logs, the cache the Mine tab measures and clears, and camera pictures.
 */
public class CacheDirs {

    /** "crash" in the app's external files folder, else in its internal one; created. */
    public static File getCrashLogDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not mounted, which is why there
        // is a fallback here.
        File external = context.getExternalFilesDir(null);
        return makeDir(external != null ? external : context.getFilesDir(), "crash");
    }

    /** The app's cache folder (context.getCacheDir()), whose contents the Mine tab may delete. */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * A new empty "IMG_<millis>.jpg" in "images" of the external files folder (else of the cache
     * folder), for the camera to write into and the FileProvider to share.
     */
    public static File createImageFile(Context context) {
        File external = context.getExternalFilesDir(null);
        File root = external != null ? external : context.getCacheDir();
        File file = new File(makeDir(root, "images"), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            // The path is still handed to the camera, which reports its own failure.
            e.printStackTrace();
        }
        return file;
    }

    private static File makeDir(File parent, String name) {
        File dir = new File(parent, name);
        // The mkdirs result is not checked, so the File is returned whether the folder existed,
        // was created or could not be made.
        dir.mkdirs();
        return dir;
    }
}
