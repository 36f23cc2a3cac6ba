/*
 * Cancel callback for a MsgDialog that does nothing, so cancelling leaves the activity open.
 */
package com.calberio.merchant;

import com.widget.MsgDialog;

class NoopDialogListener implements MsgDialog.CancelListener {
    final TabFragmentActivity activity;

    NoopDialogListener(TabFragmentActivity act){
        this.activity = act;
    }

    @Override
    public void onCancel() {
    }
}
