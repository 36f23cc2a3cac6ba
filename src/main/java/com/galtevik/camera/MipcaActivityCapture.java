/*
 * Screen that scans QR codes from the camera or from a picked image. onCreate asks for the camera
 * permission. onResume opens the camera once the preview surface exists, and onPause stops
 * scanning before closing the camera, so each resume starts a fresh scan. Picked images are
 * decoded on a worker thread, and the result is routed back through CaptureActivityHandler to the
 * main thread. The intent's type decides whether the text is returned to the caller or handled
 * here, where JSON with a url offers to open an order.
 */
package com.galtevik.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calberio.merchant.BaseActivity;
import com.calberio.merchant.R;
import com.galtevik.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hjq.permissions.XXPermissions;
import com.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描二维码：相机预览解码，或从相册图片解码
 * 
 */
public class MipcaActivityCapture extends BaseActivity {

	/** Extra holding the scanned text; RESULT_KEY is the same key. */
	public static final String SCAN_RESULT = "scan_result";
	public static final String RESULT_KEY = SCAN_RESULT;
	/** Give the scanned text back to the caller (WebViewDialogFragment). */
	public static final int TYPE_FOR_RESULT = 1;
	/** Give the scanned order code back to OrderDetailActivity. */
	public static final int TYPE_ORDER_SCAN = 2;

	private static final String TYPE_KEY = "type";
	private static final int REQUEST_IMAGE = 100;
	private static final int MAX_IMAGE_SIDE = 1024;
	private static final float BEEP_VOLUME = 0.10f;

	CaptureActivityHandler captureHandler;
	ViewfinderView viewfinderView;
	/**
	 * Set and cleared by CaptureSurfaceCallback; onResume reads it to decide whether the surface
	 * already exists.
	 */
	boolean hasSurface;
	private CaptureSurfaceCallback surfaceCallback;
	private int type;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;

	/** Without a type (plain start) a scanned order code opens the order. */
	public static Intent createIntent(Context context, int type) {
		Intent intent = new Intent(context, MipcaActivityCapture.class);
		intent.putExtra(TYPE_KEY, type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// When the extra is absent the value is 0, which matches neither typed mode.
		type = getIntent().getIntExtra(TYPE_KEY, 0);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		findViewById(R.id.back_btn).setOnClickListener(new ActivityFinishClickListener(this));
		findViewById(R.id.photo_btn).setOnClickListener(new PickImageClickListener(this));
		captureHandler = new CaptureActivityHandler(this);
		surfaceCallback = new CaptureSurfaceCallback(this);
		requestCameraPermission();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// In this case initCamera runs later, from surfaceCreated.
			surfaceHolder.addCallback(surfaceCallback);
		}
		initBeepSound();
	}

	@Override
	protected void onPause() {
		// The handler must stop the preview and the decode thread before the camera is released.
		captureHandler.quitSynchronously();
		CameraManager.get().closeDriver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/** Asks for the camera; PermissionResultCallback initialises CameraManager once granted. */
	void requestCameraPermission() {
		XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new PermissionResultCallback(this));
	}

	/** Opens the camera on the preview surface and starts scanning; does nothing while the camera cannot be had. */
	void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			return;
		}
		captureHandler.startScan();
	}

	/** Lets the user pick a picture whose code is then decoded. */
	void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			showLoading();
			// The picked Uri goes to an ImageDecodeTask on a new thread, so decoding does not
			// block the main thread.
			new Thread(new ImageDecodeTask(this, data.getData())).start();
		}
	}

	/** Decodes the code in a picture (runs on the ImageDecodeTask worker); null when none is found. */
	public Result decodeImage(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Large photos are read scaled down so their pixels fit in memory.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_IMAGE_SIDE);
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
			// TRY_HARDER spends more time per picture; a picked picture is decoded only once.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(binaryBitmap, hints);
		} catch (IOException | NotFoundException e) {
			return null;
		}
	}

	/** A picture has been decoded (called on the worker): hides the loading dialog. */
	public void onImageDecoded() {
		hideLoading();
	}

	/**
	 * A code was found. From the ImageDecodeTask worker the result is first handed to the main
	 * thread. With a type the text goes back to the caller; otherwise an order code (JSON with a
	 * url) offers to open the order, and any other text is shown before scanning goes on.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Off the main thread, the result is posted as IMAGE_DECODED, and the handler calls this
		// method again on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			captureHandler.obtainMessage(CaptureActivityHandler.IMAGE_DECODED, result).sendToTarget();
			return;
		}
		playBeepSound();
		String resultString = result.getText();
		// Both typed modes close the screen and return the text under SCAN_RESULT, with no dialog
		// shown.
		if (type == TYPE_FOR_RESULT || type == TYPE_ORDER_SCAN) {
			Intent data = new Intent();
			data.putExtra(SCAN_RESULT, resultString);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		// barcode is null for picked images.
		viewfinderView.setResultBitmap(barcode);
		JSONObject json = null;
		try {
			json = new JSONObject(resultString);
		} catch (JSONException e) {
			// not an order code
		}
		// Any JSON object with a "url" key counts as an order code. Plain text, or JSON without
		// "url", goes to the message dialog.
		if (json != null && json.has("url")) {
			DialogUtils.showConfirmDialog(this, getString(R.string.order_detail), new OpenOrderDetailListener(this, json), null);
		} else {
			DialogUtils.showMsgDialog(this, resultString, new DecodeDialogListener(this), null);
		}
	}

	/** Beeps on a hit only when the ringer is in normal mode. */
	private void initBeepSound() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Re-read on every resume, so a ringer change made while paused takes effect.
		playBeep = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		if (playBeep && mediaPlayer == null) {
			// MediaPlayer.create returns null when the sound cannot be prepared; playBeepSound
			// then stays silent.
			mediaPlayer = MediaPlayer.create(this, R.raw.beep);
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.setOnCompletionListener(new BeepCompletionListener(this));
			}
		}
	}

	private void playBeepSound() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

}
