/*
 * Dialog confirm handler that asks the capture activity to request camera permission again when
 * the user confirms.
 */
package com.galtevik.camera;

import com.widget.MsgDialog;

/**
 * 点击事件
 * 
 */
class CaptureRetryDialogListener implements MsgDialog.ConfirmListener {

	final MipcaActivityCapture activity;

	CaptureRetryDialogListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.requestCameraPermission();
	}

}
