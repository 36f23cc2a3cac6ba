/*
 * Holds the scanner's camera settings. The screen size is read once from display metrics at
 * construction. initFromCameraParameters must then run on an open camera to choose the preview
 * size. Only after that can setDesiredCameraParameters apply it, because cameraResolution stays
 * null until a size is chosen. CameraManager reads both sizes back to map the scan frame into
 * preview coordinates.
 */
package com.galtevik.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 相机参数配置：选预览尺寸，竖屏显示
 * 
 */
final class CameraConfigurationManager {

	private final Point screenResolution;
	private Point cameraResolution;

	CameraConfigurationManager(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Picks the supported preview size closest to the screen. Camera sizes are landscape and the
	 * screen is portrait, so the screen's long side is compared with the preview's width.
	 */
	void initFromCameraParameters(Camera camera) {
		int screenLong = Math.max(screenResolution.x, screenResolution.y);
		int screenShort = Math.min(screenResolution.x, screenResolution.y);
		List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// Example: a 1080x1920 screen is compared as 1920 by 1080, so a 1920x1080 size scores
			// 0 and 1280x720 scores 640+360=1000. Because the test is strictly less-than, ties
			// keep the size listed first. An empty list leaves cameraResolution null.
			int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
			if (diff < bestDiff) {
				bestDiff = diff;
				cameraResolution = new Point(size.width, size.height);
			}
		}
	}

	/** Sets the chosen preview size, continuous focus where offered, and turns the preview upright. */
	void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		camera.setDisplayOrientation(90);
	}

	/** Preview size in the camera's own (landscape) orientation. */
	Point getCameraResolution() {
		return cameraResolution;
	}

	Point getScreenResolution() {
		return screenResolution;
	}

}
