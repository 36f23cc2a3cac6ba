/*
 * Confirm handler for the image-decode error dialog; its onConfirm performs no action at all.
 */
package com.galtevik.camera;

import com.widget.MsgDialog;

/**
 * 点击事件
 * 
 */
class EmptyDialogListener implements MsgDialog.ConfirmListener {

	final ImageDecodeTask owner;

	EmptyDialogListener(ImageDecodeTask owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
	}

}
