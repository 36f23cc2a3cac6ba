/*
 * DialogFragment base that links request results to the UI. The ResultCallback methods receive
 * request events, and onResponse sorts each result by its type and by the JSON "code". Ordinary
 * JSON results go on to handleJsonResult, which subclasses override. The loading dialog is built
 * in onCreate and shared by showLoading, hideLoading and every error path. The host activity is
 * held in activity from attach onward.
 */
package com.calberio.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.utils.DialogUtils;
import com.widget.LoadingDialog;

import app.api.RequestTask.ResultCallback;
import app.api.RequestTask.TaskType;

import org.json.JSONObject;

public class BaseFragment2 extends DialogFragment implements ResultCallback {
    /**
     * Set in onAttach and again in onCreate, and null before the fragment is attached, so the
     * dialogs and runOnUiThread calls that use it need an attached fragment.
     */
    public FragmentActivity activity;
    protected LoadingDialog loadingDialog;
    protected Window window;

    public void hideLoading() {
        // Does nothing before onCreate, because loadingDialog stays null until then, and does
        // nothing when the dialog is already hidden.
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
    }

    protected void exitOnMaintenance() {
        // Hides the spinner, then shows a fixed message with no dialog listeners.
        hideLoading();
        DialogUtils.showDialog(this.activity, "\u670d\u52d9\u5668\u7dad\u8b77\u9000\u51fa\u7a0b\u5e8f", null, null);
    }

    public void showLoading() {
        // The isShowing check stops repeated calls from showing the same dialog twice.
        if ((this.loadingDialog != null) && (!this.loadingDialog.isShowing())) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity)activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        this.loadingDialog = new LoadingDialog(getActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handler() binds to the looper of the thread running onStart, which is the main thread,
        // and runs WindowAnimationRunnable 200 ms later.
        new Handler().postDelayed(new WindowAnimationRunnable(this), 200L);
    }

    @Override
    public void onStop() {
        // Skipped while window is null. Otherwise the window's animation style is set to
        // AnimBottomNone before the fragment stops.
        if (this.window != null) {
            this.window.setWindowAnimations(R.style.AnimBottomNone);
        }
        super.onStop();
    }

    public void showMessage(String message) {
        DialogUtils.showDialog(getActivity(), message, null, null);
    }

    @Override
    public void onStart(TaskType taskType) {
    }

    @Override
    public void onProgress(TaskType taskType, int current, int total) {
    }

    @Override
    public void onUpdate(TaskType taskType, Object result, Object extra) {
    }

    @Override
    public void onResponse(TaskType taskType, Object result) {
        // A null result is treated like maintenance and shows the fixed exit message, an Error
        // goes to handleError, a JSONObject is checked for special codes, and any other type is
        // ignored.
        if (result == null) {
            exitOnMaintenance();
        } else if (result instanceof Error) {
            handleError((Error) result);
        } else if (result instanceof JSONObject) {
            JSONObject json = (JSONObject)result;
            // these codes carry a message that is shown to the user
            if (((json != null) && ((json.optInt("code") == 310) || (json.optInt("code") == 604))) || (json.optInt("code") == 311)) {
                // The message dialog is posted to the UI thread while hideLoading runs at once on
                // the calling thread, and the result never reaches handleJsonResult.
                this.activity.runOnUiThread(new ShowMessageTask(this, json));
                hideLoading();
                return;
            }
            if ((json.optInt("code") == 666) || (json.optInt("code") == 502) || (json.optInt("code") == 503)) {
                // Needs the host to be a BaseActivity, otherwise this cast throws
                // ClassCastException. Like the codes above, these codes stop the result here.
                this.activity.runOnUiThread(new LocalizedMessageRunnable((BaseActivity) this.activity, json));
                hideLoading();
                return;
            }
            // A missing "code" reads as 0 through optInt, so such replies land here; {"code":200}
            // also passes both checks and arrives here.
            handleJsonResult(taskType, json);
        }
    }

    /**
     * The base version only hides the spinner, so an override that reads the reply should hide
     * loading itself or call super.
     */
    protected void handleJsonResult(TaskType taskType, JSONObject json) {
        hideLoading();
    }

    protected void handleError(Error error) {
        hideLoading();
        // Passes Error.getMessage() to DialogUtils unchanged, even when it is null.
        DialogUtils.showDialog(this.activity, error.getMessage(), null, null);
    }

    @Override
    public void onFinish(TaskType taskType) {
    }
}
