/*
 * Confirm callback for a MsgDialog: confirming finishes the TabFragmentActivity passed to the
 * constructor.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class FinishDialogListener implements MsgDialog.ConfirmListener{
    final TabFragmentActivity activity;

    FinishDialogListener(TabFragmentActivity act){
        this.activity = act;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }
}
