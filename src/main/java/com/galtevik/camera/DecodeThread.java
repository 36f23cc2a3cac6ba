/*
 * Starts a looper thread for decoding and publishes its DecodeHandler. The handler only looks for
 * QR codes and reports found points to the given callback. The latch makes getHandler block until
 * run has created the handler, so callers never receive it before it exists.
 */
package com.galtevik.camera;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上解析预览帧
 * 
 */
final class DecodeThread extends Thread {

	private final CaptureActivityHandler captureHandler;
	private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivityHandler captureHandler, ResultPointCallback pointCallback) {
		this.captureHandler = captureHandler;
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
	}

	/** The decode handler; waits until the thread has made it. */
	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// On interruption the flag is restored and handler is returned as it stands, which may
			// still be null.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(captureHandler, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}

}
