/*
 * Drives the scan loop on the main thread. startScan creates the decode thread and starts the
 * preview, and each DECODE request hands one frame to that thread. A DECODE_FAILED reply asks for
 * the next frame. A DECODE_SUCCEEDED reply moves state to SUCCESS and passes the result to the
 * activity. restartScan returns to PREVIEW to loop again, and quitSynchronously sets DONE and
 * stops the preview and thread before the activity closes the camera.
 */
package com.galtevik.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtevik.view.ViewfinderPointAdapter;
import com.google.zxing.Result;

/**
 * 扫描流程控制：在主线程接收解码结果，继续取帧或交给界面
 * 
 */
public final class CaptureActivityHandler extends Handler {

	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;
	static final int QUIT = 4;
	static final int IMAGE_DECODED = 5;
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final MipcaActivityCapture activity;
	private DecodeThread decodeThread;
	/**
	 * State starts as DONE, so decode replies that arrive before startScan or after quitting are
	 * ignored.
	 */
	private State state = State.DONE;

	CaptureActivityHandler(MipcaActivityCapture activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/** Starts the decode thread and the preview once the camera is open, then asks for a frame. */
	void startScan() {
		if (decodeThread == null) {
			decodeThread = new DecodeThread(this, new ViewfinderPointAdapter(activity.viewfinderView));
			decodeThread.start();
			CameraManager.get().startPreview();
			restartScan();
		}
	}

	/** Scans again: clears the shown result and asks the camera for the next frame. */
	public void restartScan() {
		state = State.PREVIEW;
		activity.viewfinderView.clearResultBitmap();
		if (decodeThread != null) {
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE_SUCCEEDED:
			// A frame hit while a result is already being handled is dropped.
			if (state == State.PREVIEW) {
				state = State.SUCCESS;
				Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
				activity.handleDecode((Result) message.obj, barcode);
			}
			break;
		case IMAGE_DECODED:
			// A picture's result, handed over from the ImageDecodeTask worker.
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			if (state == State.PREVIEW && decodeThread != null) {
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			}
			break;
		}
	}

	/** Stops the preview and the decode thread (the camera is closed after this). */
	void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		if (decodeThread != null) {
			Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
			try {
				// Waits at most half a second for the looper to quit; the thread reference is
				// dropped either way.
				decodeThread.join(500L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			decodeThread = null;
		}
		// Discards replies that the stopped thread had already queued.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

}
