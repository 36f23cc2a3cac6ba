/*
 * Receives camera preview frames and posts each one to the handler given through setHandler. The
 * message uses messageId as what, the camera resolution's x and y as arg1 and arg2, and the raw
 * frame bytes as obj.
 */
package com.galtevik.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 视频解析
 * 
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {

	private static final String TAG = "r";

	private final CameraConfigurationManager configManager;
	private Handler handler;
	private int messageId;
	private final boolean oneShot;

	PreviewFrameCallback(CameraConfigurationManager configManager, boolean oneShot) {
		this.configManager = configManager;
		this.oneShot = oneShot;
	}

	void setHandler(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		if (!oneShot) {
			// When oneShot is false, the callback unregisters itself from the camera after this
			// frame.
			camera.setPreviewCallback(null);
		}
		if (handler != null) {
			Message message = handler.obtainMessage(messageId, cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			// Clearing the handler means each setHandler call delivers at most one frame; the
			// receiver must call it again to get the next.
			handler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler for it");
		}
	}

}
