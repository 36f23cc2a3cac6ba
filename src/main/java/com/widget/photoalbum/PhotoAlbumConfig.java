package com.widget.photoalbum;

/**
 * Settings of the album picker.
 */
public class PhotoAlbumConfig {

    /** Picking mode; 1 = pick one picture and return at once (the album's only mode). */
    public static int mode = 1;
}
