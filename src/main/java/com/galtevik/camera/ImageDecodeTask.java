/*
 * Runnable that decodes a code from the image at the given Uri through the activity, then calls
 * onImageDecoded whatever the outcome. A found result goes to handleDecode; a null result shows
 * the error_qr_code dialog with a do-nothing confirm handler.
 */
package com.galtevik.camera;

import android.net.Uri;

import com.calberio.merchant.R;
import com.google.zxing.Result;
import com.utils.DialogUtils;

/**
 * 解析二维码图片子线程
 * 
 */
class ImageDecodeTask implements Runnable {

	final MipcaActivityCapture activity;
	final Uri uri;

	ImageDecodeTask(MipcaActivityCapture activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void run() {
		Result result = activity.decodeImage(uri);
		activity.onImageDecoded();
		if (result != null)
			activity.handleDecode(result, null);
		else {
			DialogUtils.showMsgDialog(activity, activity.getString(R.string.error_qr_code), new EmptyDialogListener(this), null);
		}
	}

}
