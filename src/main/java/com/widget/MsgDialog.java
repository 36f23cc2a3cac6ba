/*
 * Holds only two single-method callback interfaces; the private constructor keeps anyone from
 * making an instance.
 */
package com.widget;

/**
 * Holds the button callbacks of the message dialogs that com.utils.DialogUtils shows.
 */
public final class MsgDialog {

    private MsgDialog() {
    }

    /** Called when the OK button is pressed. */
    public interface ConfirmListener {
        void onConfirm();
    }

    /** Called when the Cancel button is pressed. */
    public interface CancelListener {
        void onCancel();
    }
}
