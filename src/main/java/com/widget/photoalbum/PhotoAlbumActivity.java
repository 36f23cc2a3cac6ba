/*
 * Queries MediaStore once in onCreate and fills two parallel lists, with a file path and a content
 * Uri at the same index. PhotoGridAdapter reads these lists to fill a three-column grid. A tap
 * copies the entry at the tapped index into the static AlbumSelection lists and closes the screen,
 * so one tap picks exactly one picture.
 */
package com.widget.photoalbum;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's pictures, newest first. Tapping one adds it to AlbumSelection and
 * returns RESULT_OK; Back returns RESULT_CANCELED with nothing picked.
 */
public class PhotoAlbumActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int COLUMNS = 3;

    /**
     * Kept in step with photoUris: loadPhotos appends to both in the same pass, so index i names
     * the same picture in each list.
     */
    final ArrayList<String> photoPaths = new ArrayList<>();
    final ArrayList<Uri> photoUris = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        // Cells share the screen width minus the two gaps; at 1080px wide and density 3, (1080 - 6
        // * 2) / 3 = 356px.
        int cellSize = (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
        GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        setContentView(gridView);
        // Runs before the adapter is attached, so the grid's first count already includes every
        // picture.
        loadPhotos();
        gridView.setAdapter(new PhotoGridAdapter(this, cellSize));
        gridView.setOnItemClickListener(this);
    }

    /** Reads every picture in MediaStore; without storage permission the grid stays empty. */
    private void loadPhotos() {
        Cursor cursor;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            return;
        }
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            photoUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            // DATA is read as a file path; the selection's paths and File objects are built from
            // it.
            photoPaths.add(cursor.getString(1));
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photoPaths.get(position);
        AlbumSelection.selectedPaths.add(path);
        AlbumSelection.selectedItems.add(photoUris.get(position));
        AlbumSelection.selectedFiles.add(new File(path));
        // The count is taken from the list size rather than incremented, so it equals the number
        // of paths even when the caller did not clear the lists.
        AlbumSelection.selectedCount = AlbumSelection.selectedPaths.size();
        setResult(RESULT_OK);
        finish();
    }
}
