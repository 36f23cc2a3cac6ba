package com.widget.photoalbum;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * What the album picker hands back. The caller clears it before opening the picker.
 */
public class AlbumSelection {

    /** File paths of the picked pictures; get(0) is the first pick. */
    public static ArrayList<String> selectedPaths = new ArrayList<>();

    /** MediaStore content Uris of the picked pictures, in pick order. */
    public static ArrayList<Uri> selectedItems = new ArrayList<>();

    /** The picked pictures as files, in pick order. */
    public static ArrayList<File> selectedFiles = new ArrayList<>();

    /** How many pictures are picked. */
    public static int selectedCount;

    /** How many pictures may be picked. */
    public static int maxCount = 9;
}
