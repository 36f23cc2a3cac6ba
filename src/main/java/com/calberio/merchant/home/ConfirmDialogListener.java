/*
 * Confirm callback for MineFragment's message dialog that logs out: it shows the loading state,
 * builds logout parameters and sends them with the fragment as the response callback.
 */
package com.calberio.merchant.home;

import app.api.RequestManager;

import com.widget.MsgDialog;

import java.util.HashMap;

class ConfirmDialogListener implements MsgDialog.ConfirmListener {
    final MineFragment fragment;

    ConfirmDialogListener(MineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.showLoading();
        HashMap<String, Object> requestParams = RequestManager.buildLogoutParams();
        RequestManager.getInstance(fragment.activity).execute2(requestParams, fragment);
    }
}
