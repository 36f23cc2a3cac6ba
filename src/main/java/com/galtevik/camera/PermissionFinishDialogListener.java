/*
 * Cancel handler for the permission-retry dialog that finishes the capture activity, which it
 * reaches through the permission callback.
 */
package com.galtevik.camera;

import com.widget.MsgDialog;

/**
 * 点击事件
 * 
 */
class PermissionFinishDialogListener implements MsgDialog.CancelListener {

	final PermissionResultCallback owner;

	PermissionFinishDialogListener(PermissionResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel() {
		owner.activity.finish();
	}

}
