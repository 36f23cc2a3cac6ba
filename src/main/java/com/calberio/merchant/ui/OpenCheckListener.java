/*
 * Open side of the state pair: checking open unchecks close, whose listener ignores the uncheck,
 * and then writes state 1 into the dialog's data.
 */
package com.calberio.merchant.ui;

import android.widget.CompoundButton;

import org.json.JSONException;

class OpenCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MerchantSettingDialog dialog;

    OpenCheckListener(MerchantSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.closeCheck.setChecked(false);
            try {
                dialog.data.put("state", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
