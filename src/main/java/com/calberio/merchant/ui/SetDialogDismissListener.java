/*
 * Back button of the settings sheet; it goes through MerchantSettingDialog.dismiss, so the
 * settings listener still receives data.
 */
package com.calberio.merchant.ui;

import android.view.View;

class SetDialogDismissListener implements View.OnClickListener {

    final MerchantSettingDialog dialog;

    SetDialogDismissListener(MerchantSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
