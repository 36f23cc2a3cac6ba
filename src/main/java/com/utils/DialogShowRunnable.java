/*
 * Carries showDialog's four arguments across a main-looper post and makes the same call there,
 * where showDialog's thread check passes and the dialog is built.
 */
package com.utils;

import android.content.Context;

import com.widget.MsgDialog;

/**
 * Shows a DialogUtils dialog on the main thread for a caller on another thread.
 */
final class DialogShowRunnable implements Runnable {
    final Context context;
    final String message;
    final MsgDialog.ConfirmListener confirm;
    final MsgDialog.CancelListener cancel;

    DialogShowRunnable(Context context, String message, MsgDialog.ConfirmListener confirm,
                       MsgDialog.CancelListener cancel) {
        this.context = context;
        this.message = message;
        this.confirm = confirm;
        this.cancel = cancel;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(context, message, confirm, cancel);
    }
}
