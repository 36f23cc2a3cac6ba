/*
 * Confirm handler for the denied-permission dialog that asks the capture activity to request
 * camera permission once more.
 */
package com.galtevik.camera;

import com.widget.MsgDialog;

/**
 * 点击事件
 * 
 */
class PermissionRetryDialogListener implements MsgDialog.ConfirmListener {

	final PermissionResultCallback owner;

	PermissionRetryDialogListener(PermissionResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.activity.requestCameraPermission();
	}

}
