/*
 * Forwards taps on the photo button to the capture activity, which opens the system picker for an
 * image to decode.
 */
package com.galtevik.camera;

import android.view.View;

/**
 * 点击相册：选一张图片解析二维码
 * 
 */
class PickImageClickListener implements View.OnClickListener {

	final MipcaActivityCapture activity;

	PickImageClickListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickImage();
	}

}
