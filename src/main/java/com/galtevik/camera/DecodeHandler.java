/*
 * Runs on the decode thread's looper and decodes QR codes from preview frames. A DECODE message
 * carries the frame bytes in obj, with width and height in arg1 and arg2; QUIT ends the looper.
 * Every frame produces exactly one reply to CaptureActivityHandler: success with the result and a
 * cropped bitmap, or failure.
 */
package com.galtevik.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 解析一帧预览数据，把结果发回 CaptureActivityHandler
 * 
 */
final class DecodeHandler extends Handler {

	private final CaptureActivityHandler captureHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
		this.captureHandler = captureHandler;
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case CaptureActivityHandler.DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case CaptureActivityHandler.QUIT:
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * Decodes the scan frame's part of a frame. The camera gives landscape frames and the screen is
	 * portrait, so the luminance plane is first turned a quarter turn clockwise.
	 */
	private void decode(byte[] data, int width, int height) {
		byte[] rotatedData = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Only the first width*height bytes, the luminance plane, are used. Pixel (x, y)
				// moves to row x, column height-1-y of an image height pixels wide. For example,
				// in a 4x2 frame, pixel (0,0) lands at index 1 and pixel (3,1) at index 6.
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height are passed swapped because the rotated image is height pixels wide.
		CropLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height, width);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// The reader keeps state between decodeWithState calls, so it is reset after every
			// frame, whether or not a code was found.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, source.renderCroppedBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}

}
