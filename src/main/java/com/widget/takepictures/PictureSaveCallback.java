/*
 * Forwards the JPEG bytes to Camera.savePicture. It is passed as the last takePicture callback, so
 * data holds the compressed image.
 */
package com.widget.takepictures;

/**
 * Receives the JPEG of the photo just taken and hands it to the Camera screen to save.
 */
class PictureSaveCallback implements android.hardware.Camera.PictureCallback {
    final Camera activity;

    PictureSaveCallback(Camera activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
        activity.savePicture(data);
    }
}
