/*
 * Confirm handler that opens the app's permission settings page through XXPermissions and then
 * immediately finishes the capture activity.
 */
package com.galtevik.camera;

import com.hjq.permissions.XXPermissions;
import com.widget.MsgDialog;

/**
 * 点击事件
 * 
 */
class SettingsDialogListener implements MsgDialog.ConfirmListener {

	final PermissionResultCallback owner;

	SettingsDialogListener(PermissionResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		// 跳转到应用设置界面
		XXPermissions.gotoPermissionSettings(owner.activity);
		owner.activity.finish();
	}

}
