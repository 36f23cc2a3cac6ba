/*
 * Builds a three-row choice dialog from a layout and routes every row tap through one click
 * handler to an optional ChoiceListener. Use showDialog() rather than plain show() to get the
 * bottom gravity, the full width and the slide animation, because those window attributes are set
 * only there.
 */
package com.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calberio.merchant.R;

/**
 * Bottom sheet that offers "take photo" (dialog_item1), "choose from album" (dialog_item2)
 * and "cancel" (dialog_item3). A tap hands the row's view id to the ChoiceListener.
 */
public class PictureDialog extends Dialog implements View.OnClickListener {

    private ChoiceListener listener;

    public PictureDialog(Activity activity) {
        super(activity, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picture);
        // A touch outside closes the sheet without calling the listener, so the caller gets no
        // choice at all in that case.
        setCanceledOnTouchOutside(true);
        // All three rows share this one handler, which tells them apart only by view id.
        findViewById(R.id.dialog_item1).setOnClickListener(this);
        findViewById(R.id.dialog_item2).setOnClickListener(this);
        findViewById(R.id.dialog_item3).setOnClickListener(this);
    }

    public void setOnChoiceListener(ChoiceListener listener) {
        this.listener = listener;
    }

    /** Shows the sheet across the bottom of the screen. */
    public void showDialog() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The attributes are written back before show(), so the window opens already placed at the
        // bottom and full width.
        window.setAttributes(lp);
        show();
    }

    /** Passes the tapped row on, then closes the sheet (the choice leaves the screen or cancels). */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onChoice(v.getId());
        }
        dismiss();
    }

    /** Told which row was tapped: R.id.dialog_item1, dialog_item2 or dialog_item3. */
    public interface ChoiceListener {
        void onChoice(int viewId);
    }
}
