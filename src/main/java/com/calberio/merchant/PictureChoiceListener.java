/*
 * Handles the picture dialog's choices for MerchantSetActivity by opening the photo album, opening
 * the camera, or dismissing the dialog.
 */
package com.calberio.merchant;

import android.content.Intent;

import app.api.CacheDirs;
import com.widget.PictureDialog;
import com.widget.photoalbum.PhotoAlbumActivity;
import com.widget.photoalbum.PhotoAlbumConfig;
import com.widget.takepictures.Camera;

import java.io.File;

class PictureChoiceListener implements PictureDialog.ChoiceListener {
    final MerchantSetActivity activity;

    PictureChoiceListener(MerchantSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoice(int itemId) {
        activity.resetPhotoAlbum();
        // The album state is reset and the static mode is set to 1 before every choice, including
        // cancel.
        PhotoAlbumConfig.mode = 1;
        // Ids outside these three cases do nothing beyond that reset.
        switch (itemId) {
            case R.id.dialog_item2:
                Intent albumIntent = new Intent(activity, PhotoAlbumActivity.class);
                // Request code 1002 marks album results.
                activity.startActivityForResult(albumIntent, 1002);
                break;
            case R.id.dialog_item3:
                activity.pictureDialog.dismiss();
                break;
            case R.id.dialog_item1:
                // A new file from CacheDirs is created first, and its absolute path is kept on the
                // activity and passed to the camera as extra_output_file. Request code 1001 marks
                // camera results.
                File cameraFile = CacheDirs.createImageFile(activity);
                activity.cameraImagePath = cameraFile.getAbsolutePath();
                Intent cameraIntent = new Intent(activity, Camera.class);
                cameraIntent.putExtra("EXTRA_AUTO_ADJUST_DIRECTION", true);
                cameraIntent.putExtra("extra_output_file", activity.cameraImagePath);
                activity.startActivityForResult(cameraIntent, 1001);
                break;
        }
    }
}
