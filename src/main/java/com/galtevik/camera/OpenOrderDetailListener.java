/*
 * Confirm handler that opens the order detail screen for a scanned order, then finishes the
 * scanner activity.
 */
package com.galtevik.camera;

import android.content.Intent;

import com.calberio.merchant.order.OrderDetailActivity;
import com.utils.AppPreferences;
import com.widget.MsgDialog;

import org.json.JSONObject;

/**
 * 点击事件
 * 
 */
class OpenOrderDetailListener implements MsgDialog.ConfirmListener {

	final MipcaActivityCapture activity;
	final JSONObject json;
	OpenOrderDetailListener(MipcaActivityCapture activity, JSONObject json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	public void onConfirm() {
		// The token is joined with '&', so the stored url must already carry a query string. If
		// the "url" key is missing, optString yields an empty string and the result begins with
		// "&token=".
		String url = json.optString("url") + "&token="
				+ AppPreferences.getToken(activity);
		Intent intent = OrderDetailActivity.createIntent(activity, url);
		activity.startActivity(intent);
		activity.finish();
	}
	
}
