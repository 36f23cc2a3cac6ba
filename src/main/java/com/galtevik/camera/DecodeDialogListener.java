/*
 * Confirm handler that tells the activity's capture handler to restart scanning once the user
 * dismisses the decode dialog.
 */
package com.galtevik.camera;

import com.widget.MsgDialog;

/**
 * 点击事件
 * 
 */
class DecodeDialogListener implements MsgDialog.ConfirmListener {

	final MipcaActivityCapture activity;
	
	DecodeDialogListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.captureHandler.restartScan();
	}
}
