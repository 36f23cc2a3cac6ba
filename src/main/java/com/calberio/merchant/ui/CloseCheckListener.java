/*
 * Keeps the open and close state check boxes mutually exclusive from the close side: checking
 * close unchecks open and writes state 0 into the dialog's shared data object.
 */
package com.calberio.merchant.ui;

import android.widget.CompoundButton;

import org.json.JSONException;

class CloseCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MerchantSettingDialog dialog;

    CloseCheckListener(MerchantSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a check acts; an uncheck, including the one OpenCheckListener causes, writes
        // nothing.
        if (isChecked) {
            dialog.openCheck.setChecked(false);
            try {
                dialog.data.put("state", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
