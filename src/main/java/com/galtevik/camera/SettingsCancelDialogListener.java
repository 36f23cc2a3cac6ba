/*
 * Cancel handler for the open-settings dialog that finishes the capture activity when the user
 * declines.
 */
package com.galtevik.camera;

import com.widget.MsgDialog;

/**
 * 点击事件
 * 
 */
class SettingsCancelDialogListener implements MsgDialog.CancelListener {

	final PermissionResultCallback owner;

	SettingsCancelDialogListener(PermissionResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel() {
		owner.activity.finish();
	}

}
