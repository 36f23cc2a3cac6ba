/*
 * Base fragment that shows a loading dialog, takes sticky EventBus events and sends RequestTask
 * results either to dialogs or to subclasses. onCreate registers with the default EventBus and
 * builds the LoadingDialog, and onDestroy unregisters. onResponse sorts each result. A null result
 * leads to the maintenance exit dialog and an Error goes to showError. Certain JSON codes post
 * exit prompts on the UI thread, and any other JSON goes to onJsonResponse, which subclasses
 * override. Subclasses must assign contentView before onCreateView runs, because it is used there
 * without a null check.
 */
package com.calberio.merchant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.Payload;
import app.api.RequestTask;
import com.utils.DialogUtils;
import com.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements RequestTask.ResultCallback{

    public FragmentActivity activity;
    /**
     * Created in onCreate; showLoading and hideLoading both check for null, so calls made before
     * onCreate do nothing.
     */
    private LoadingDialog loadingDialog;

    public void hideLoading(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs when a response arrives as null: it dismisses any spinner first, then shows a fixed
     * message with no confirm listener attached.
     */
    protected void exitOnMaintenance () {
        hideLoading();
        DialogUtils.showDialog(activity, "服務器維護退出程序", null, null);
    }

    public void showLoading() {
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity)activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes the same field that onAttach already set, this time from getActivity().
        activity = getActivity();
        // registerSticky hands the last posted sticky event straight to onEventMainThread;
        // onDestroy must unregister to balance this.
        EventBus.getDefault().registerSticky(this);

        loadingDialog = new LoadingDialog(getActivity());
    }
    protected ViewGroup contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView can be returned again when the view is recreated, so it is first detached
        // from any old parent; adding a view that still has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void showMessage(String message){
        DialogUtils.showDialog(getActivity(), message, null, null);
    }

    @Override
    public void onStart (RequestTask.TaskType type) {}

    @Override
    public void onProgress (RequestTask.TaskType type, int current, int count) {}

    @Override
    public void onUpdate(RequestTask.TaskType type, Object result, Object extra) {}

    @Override
    public void onFinish (RequestTask.TaskType type) {}

    @Override
    public void onResponse (RequestTask.TaskType type, Object result) {
        // Results are checked in order: null, then Error, then JSONObject. Any other result type
        // is ignored.
        if(result == null) {
            exitOnMaintenance();
        } else if(result instanceof Error) {
            showError((Error)result);
        } else if(result instanceof JSONObject) {
            JSONObject json = (JSONObject)result;
            // Codes 310, 604 and 311 show the server's msg with a confirm that exits the app; the
            // spinner is hidden and onJsonResponse is skipped.
            if(json != null && (json.optInt("code") == 310 || json.optInt("code") == 604) || json.optInt("code") == 311) {
                activity.runOnUiThread(new FragmentMessageRunnable(this, json));
                hideLoading();
                return;
            }
            // Codes 666, 502 and 503 show msg or en_msg by language; the cast requires the host
            // activity to be a BaseActivity, or a ClassCastException is thrown.
            if (json.optInt("code") == 666 || json.optInt("code") == 502 || json.optInt("code") == 503) {
                activity.runOnUiThread(new LocalizedMessageRunnable((BaseActivity) activity, json));
                hideLoading();
                return;
            }
            onJsonResponse(type, json);
        }
    }

    /**
     * The default only hides the spinner, so overrides should call super or hide it themselves.
     */
    protected void onJsonResponse(RequestTask.TaskType taskType, JSONObject json){
        hideLoading();
    }

    protected void showError(Error error){
        hideLoading();
       DialogUtils.showDialog(activity, error.getMessage(), null, null);
    }

    /**
     * Gives the class a main-thread Payload handler. EventBus 2 rejects registering an object that
     * has no onEvent methods, so this method keeps the registration in onCreate valid; subclasses
     * override it to react.
     */
    public void onEventMainThread (Payload payload) {

    }
}
