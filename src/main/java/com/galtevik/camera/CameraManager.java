/*
 * Keeps the scanner's single camera in a process-wide singleton. init must run first, after the
 * camera permission is granted, to create the configuration and frame callback. openDriver then
 * opens and configures the camera, and startPreview plus requestPreviewFrame feed single frames to
 * a decode handler. stopPreview and closeDriver undo this in reverse order. The scan frame is
 * computed once in screen pixels and rescaled to the upright preview for every decode.
 */
package com.galtevik.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机管理：打开相机、预览、取帧，计算扫描框
 * 
 */
public final class CameraManager {

	private static final CameraManager cameraManager = new CameraManager();

	private CameraConfigurationManager configManager;
	private PreviewFrameCallback previewCallback;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;

	private CameraManager() {
	}

	/** Called once the camera permission is granted; until then the camera is not opened. */
	public static void init(Context context) {
		// Only the first call builds the helpers; later calls keep them, even when given another
		// context.
		if (cameraManager.configManager == null) {
			cameraManager.configManager = new CameraConfigurationManager(context);
			cameraManager.previewCallback = new PreviewFrameCallback(cameraManager.configManager, true);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Opens the back camera and shows its preview on the given surface. */
	void openDriver(SurfaceHolder holder) throws IOException {
		if (configManager == null) {
			throw new IOException("Camera permission not granted");
		}
		// While a camera is held, opening again does nothing, so the surface callback and onResume
		// can both call this.
		if (camera == null) {
			// Camera.open() with no argument opens the first back-facing camera and returns null
			// when the device has none. It throws RuntimeException when the camera cannot be
			// connected.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back-facing camera");
			}
			camera.setPreviewDisplay(holder);
			configManager.initFromCameraParameters(camera);
			configManager.setDesiredCameraParameters(camera);
		}
	}

	void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/** Sends the next preview frame, once, to the handler as a message with the given id. */
	void requestPreviewFrame(Handler handler, int messageId) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, messageId);
			// The callback is one-shot, so each decode round must ask again.
			// CaptureActivityHandler does this after every failed frame.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** The scan frame in screen pixels: a centred square, 3/4 of the screen width. Null until the camera is open. */
	public Rect getFramingRect() {
		// The rect is cached after the first computation, because the screen size is fixed for the
		// life of the configuration.
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			Point screenResolution = configManager.getScreenResolution();
			// Example: a 1080x1920 screen gives width 810, left (1080-810)/2 = 135 and top
			// (1920-810)/2 = 555. The frame is then 135,555 to 945,1365.
			int width = screenResolution.x * 3 / 4;
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - width) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
		}
		return framingRect;
	}

	/**
	 * The scan frame in the coordinates of a preview frame turned upright (its width is the
	 * camera's height).
	 */
	Rect getFramingRectInPreview() {
		Rect rect = new Rect(getFramingRect());
		Point cameraResolution = configManager.getCameraResolution();
		Point screenResolution = configManager.getScreenResolution();
		// The upright preview's width is the camera's height, so x scales by cameraResolution.y
		// over screen width and y by cameraResolution.x over screen height. Multiplying before
		// dividing keeps integer precision. A 1920x1080 preview on a 1080x1920 screen leaves the
		// rect unchanged.
		rect.left = rect.left * cameraResolution.y / screenResolution.x;
		rect.right = rect.right * cameraResolution.y / screenResolution.x;
		rect.top = rect.top * cameraResolution.x / screenResolution.y;
		rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
		return rect;
	}

	/** Luminance of the scan frame's part of an upright preview frame. */
	CropLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		return new CropLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
	}

}
