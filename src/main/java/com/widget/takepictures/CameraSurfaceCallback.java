/*
 * Keeps the activity's surfaceReady flag in step with the preview surface and opens or frees the
 * camera to match. Size changes are ignored.
 */
package com.widget.takepictures;

import android.view.SurfaceHolder;

/**
 * Starts the camera preview when the preview surface appears and frees the camera when it goes.
 */
class CameraSurfaceCallback implements SurfaceHolder.Callback {
    final Camera activity;

    CameraSurfaceCallback(Camera activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.surfaceReady = true;
        activity.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.surfaceReady = false;
        // The camera is freed here because its preview display is this surface, which is now going
        // away.
        activity.releaseCamera();
    }
}
