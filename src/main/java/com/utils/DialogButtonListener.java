/*
 * Routes a dialog button click to the matching listener by its which code.
 */
package com.utils;

import android.content.DialogInterface;

import com.widget.MsgDialog;

/**
 * Passes the OK and Cancel buttons of a DialogUtils dialog to its listeners; the dialog closes
 * itself.
 */
final class DialogButtonListener implements DialogInterface.OnClickListener {
    final MsgDialog.ConfirmListener confirm;
    final MsgDialog.CancelListener cancel;

    DialogButtonListener(MsgDialog.ConfirmListener confirm, MsgDialog.CancelListener cancel) {
        this.confirm = confirm;
        this.cancel = cancel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // One instance serves both buttons; a missing listener, or any other button such as
        // neutral, does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE && confirm != null) {
            confirm.onConfirm();
        } else if (which == DialogInterface.BUTTON_NEGATIVE && cancel != null) {
            cancel.onCancel();
        }
    }
}
