/*
 * Builds platform AlertDialogs for message and confirmation prompts. showDialog holds the only
 * logic, and the other names forward to it unchanged. A call off the main thread reposts itself
 * through DialogShowRunnable, and DialogButtonListener carries button clicks to the caller's
 * listeners.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.widget.MsgDialog;

/**
 * Message dialogs with an OK button, plus a Cancel button when a CancelListener is given. The five
 * names show the same dialog. They may be called from any thread; the dialog is shown on the main
 * thread, and not at all when the Activity is finishing. Only the buttons close it.
 */
public class DialogUtils {

    public static void showDialog(Context context, String message, MsgDialog.ConfirmListener confirm,
                                  MsgDialog.CancelListener cancel) {
        // Comparing loopers is the main-thread test; a thread without a looper gets null here and
        // is reposted too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Returns at once; the dialog appears later, when the main thread runs the post.
            new Handler(Looper.getMainLooper()).post(new DialogShowRunnable(context, message, confirm, cancel));
            return;
        }
        // A finishing Activity's window is going away, so no dialog is shown on it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        DialogButtonListener listener = new DialogButtonListener(confirm, cancel);
        // Not cancelable, so back presses and outside touches leave it open; only a button click
        // ends it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener);
        if (cancel != null) {
            builder.setNegativeButton(android.R.string.cancel, listener);
        }
        builder.show();
    }

    public static void showMessage(Context context, String message, MsgDialog.ConfirmListener confirm,
                                   MsgDialog.CancelListener cancel) {
        showDialog(context, message, confirm, cancel);
    }

    public static void showConfirmDialog(Context context, String message, MsgDialog.ConfirmListener confirm,
                                         MsgDialog.CancelListener cancel) {
        showDialog(context, message, confirm, cancel);
    }

    public static void showMsgDialog(Context context, String message, MsgDialog.ConfirmListener confirm,
                                     MsgDialog.CancelListener cancel) {
        showDialog(context, message, confirm, cancel);
    }

    public static void showConfirm(Context context, String message, MsgDialog.ConfirmListener confirm,
                                   MsgDialog.CancelListener cancel) {
        showDialog(context, message, confirm, cancel);
    }
}
