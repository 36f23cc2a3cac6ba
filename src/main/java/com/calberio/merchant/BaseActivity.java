/*
 * API results arrive through the ResultCallback methods. onResponse sorts them into empty data,
 * Error objects, server codes that get a dialog, and other JSON objects, which go to
 * onJsonResponse for subclasses. The loading dialog is created in onCreate and hidden on each
 * handled outcome as well as in onDestroy. Each screen's language is read from the stored user
 * info before the base context is attached. A restore from saved state restarts the whole app from
 * StartupActivity.
 */
package com.calberio.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.api.Payload;
import app.api.RequestTask.ResultCallback;
import app.api.RequestTask.TaskType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.utils.AppPreferences;
import com.utils.DialogUtils;
import com.utils.MyContextWrapper;
import com.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base screen: routes API results, applies the user's chosen language, tracks itself in CalberioApp
 * and registers with EventBus.
 */
public class BaseActivity extends AppCompatActivity implements ResultCallback {
    /**
     * Created in onCreate, so showLoading and hideLoading do nothing if they are called before it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onResponse(final TaskType type, final Object data) {
        if(data==null){
            showNoDataError();
            return;
        }

        if (data instanceof Error) {
            handleError((Error) data);
            return;
        }


        if (data instanceof JSONObject) {
            JSONObject result = (JSONObject) data;
            //返回空
            if (null == result) {
                return;
            }
            // These codes show their message instead of going on to onJsonResponse.
            // runOnUiThread keeps the dialog on the main thread whatever thread calls onResponse.
            if(result.optInt("code")==310 || result.optInt("code")==604 ||result.optInt("code")==311  ){
                runOnUiThread(new MessageDialogRunnable(BaseActivity.this, result));
                hideLoading();
                return;
            }
            // Like the codes above, these stop here. A missing "code" reads as 0 through optInt,
            // so such results go on to onJsonResponse.
            if(result.optInt("code")==666 || result.optInt("code")==502 || result.optInt("code")==503){
                runOnUiThread(new LocalizedMessageRunnable(BaseActivity.this, result));
                hideLoading();
                return;
            }
           
            // Subclasses override onJsonResponse; the base version only hides the loading dialog.
            onJsonResponse(type, result);
        }
    }

    @Override
    public void onStart(TaskType type) {}

    @Override
    public void onProgress(TaskType type, int current, int count) {}

    @Override
    public void onUpdate(TaskType type, Object previous, Object current) {
        
    }

    @Override
    public void onFinish(TaskType type) {}

    /**
     * Created and enabled in onCreate, and null until then.
     */
    public FirebaseAnalytics analytics;
    
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale lang = Locale.getDefault();

        if(AppPreferences.getUserInfo(newBase)!=null){
            JSONArray langs = AppPreferences.getUserInfo(newBase).optJSONArray("langs");
            if(langs!=null && langs.length()>0){
                for (int i = 0; i < langs.length(); i++) {
                    JSONObject langItem = langs.optJSONObject(i);
                    if(langItem.optInt("opt")==1){
                        if(langItem.optString("lang_code").equalsIgnoreCase("cht")) {
                            lang = Locale.TRADITIONAL_CHINESE;
                        }
                        if(langItem.optString("lang_code").equalsIgnoreCase("zh")) {
                            lang = Locale.SIMPLIFIED_CHINESE;
                        }
                        if(langItem.optString("lang_code").equalsIgnoreCase("en")) {
                            lang = Locale.ENGLISH;
                        }
                    }
                }
            }
        }
        

        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A non-null state means the system recreated this screen. Instead of restoring it, every
        // tracked screen is finished, StartupActivity is started and the process is killed, so the
        // app restarts from startup.
        if (savedInstanceState != null) {
            ((CalberioApp)getApplication()).finishAllActivities();
            Intent intent = new Intent(BaseActivity.this, StartupActivity.class);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        super.onCreate(savedInstanceState);
        // Opening MainActivity finishes every screen tracked so far, and then MainActivity adds
        // itself to the list.
        if (this instanceof MainActivity) {
            CalberioApp.getInstance().finishAllActivities();
        }
        CalberioApp.getInstance().addActivity(this);
       
        // registerSticky delivers the latest sticky events to this screen right away; onDestroy
        // unregisters it.
        EventBus.getDefault().registerSticky(this);
        loadingDialog = new LoadingDialog(this);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        EventBus.getDefault().unregister(this);
        CalberioApp.getInstance().removeActivity(this);
    }


    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    protected void showNoDataError() {
        hideLoading();
        DialogUtils.showMessage(this, "數據為空", new NoOpDialogListener(BaseActivity.this),
                null);
    }

    public void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    protected void onJsonResponse(TaskType type, JSONObject res) {
       
        hideLoading();
        
    }
 
    protected void handleError(Error error) {
        hideLoading();
        DialogUtils.showMessage(this, error.getMessage(), null,
                null);
    }

    /**
     * EventBus delivers Payload events here on the main thread. The base version does nothing, and
     * subclasses override it.
     */
    public void onEventMainThread(Payload payload) {}


}
