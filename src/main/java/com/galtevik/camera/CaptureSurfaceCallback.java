/*
 * Opens the camera once the preview surface exists. It keeps the activity's hasSurface flag in
 * step with the surface, so onResume knows whether to open the camera directly or wait for
 * surfaceCreated.
 */
package com.galtevik.camera;

import android.view.SurfaceHolder;

/**
 * 预览 Surface 就绪后打开相机
 * 
 */
class CaptureSurfaceCallback implements SurfaceHolder.Callback {

	final MipcaActivityCapture activity;

	CaptureSurfaceCallback(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!activity.hasSurface) {
			activity.hasSurface = true;
			activity.initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		activity.hasSurface = false;
	}

}
