/*
 * Click listener that ends the capture activity by calling finish() whenever the view it is
 * attached to is tapped.
 */
package com.galtevik.camera;

import android.view.View;

/**
 * 点击事件
 * 
 */
class ActivityFinishClickListener implements View.OnClickListener {

	final MipcaActivityCapture activity;

	ActivityFinishClickListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
