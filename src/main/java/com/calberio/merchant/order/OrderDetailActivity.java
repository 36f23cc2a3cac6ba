/*
 * Shows an order detail page in a WebView. The page comes from a url extra or, when that is empty,
 * from a server request that uses the data_id extra to get the page URL first. Page script can
 * post an order-list refresh event or start a QR scan through the bridge named imagelistner. A
 * successful scan result goes to the server as a completion request. onJsonResponse handles both
 * replies: the URL reply is loaded with the token and language appended, and the completion reply
 * shows a confirmation dialog.
 */
package com.calberio.merchant.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.Payload;
import app.api.RequestManager;
import app.api.RequestTask;
import app.api.TrackingEvent;

import com.calberio.merchant.BaseActivity;
import com.calberio.merchant.R;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.AppPreferences;
import com.utils.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    private static final String URL_KEY = "url";
    private static final int REQUEST_CODE = 101;
    WebView webView;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(new ActivityFinishListener(this));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.order_detail);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        // The scroll-up callback decides when a downward pull starts a refresh instead of
        // scrolling the page.
        refreshLayout.setOnChildScrollUpCallback(new ChildScrollUpCallback(this));
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview_view);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置webview背景透明
        webView.setAlpha(1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true); // 只要放大缩小按钮  屏幕可放大缩小
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不用缓存，只从网络获取数据.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setPluginState(WebSettings.PluginState.ON); // 支持插件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        webSettings.setSupportMultipleWindows(true); // 多窗口
        webSettings.setAppCacheEnabled(true); // 开启 Application Caches 功能
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置缓存最大容量

        webView.setWebViewClient(new OrderWebViewClient2(this));
        webView.setWebChromeClient(new OrderWebChromeClient2(this));
        // Page script can call only changeStatus and scanCode, the bridge's two
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new OrderDetailJsBridge(this, webView), "imagelistner");
    }

    /**
     * When JavaScript calls these methods, they run on a WebView background thread.
     */
    public class OrderDetailJsBridge {
        private Context context;
        WebView webView;

        public OrderDetailJsBridge(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        @JavascriptInterface
        public void changeStatus() {
            // Posted on the default EventBus. ActivityDetailActivity's onEventMainThread reloads
            // its page when this event type arrives.
            EventBus.getDefault().post(new Payload(TrackingEvent.Event_OrderList_Refsh));
        }

        @JavascriptInterface
        public void scanCode() {
            Intent intent = MipcaActivityCapture.createIntent(OrderDetailActivity.this, MipcaActivityCapture.TYPE_ORDER_SCAN);
            // REQUEST_CODE links the scanner's result back to the case in onActivityResult.
            OrderDetailActivity.this.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan, meaning any result other than RESULT_OK, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    String result = data.getStringExtra(MipcaActivityCapture.RESULT_KEY);
                    submitScanResult(result);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initViews();
        initWebView();
        // An empty or missing url extra makes the activity fetch the page URL first, and
        // onJsonResponse then loads it.
        if (TextUtils.isEmpty(getIntent().getStringExtra(URL_KEY))) {
            loadByDataId();
        } else {
            // The language parameter is joined with '&', so the given URL is expected to already
            // have a query string.
            webView.loadUrl(getIntent().getStringExtra(URL_KEY) + "&Accept-Language=" + RequestManager.getInstance(this).getLanguage());
        }
    }

    public void loadByDataId() {
        // The request passes this activity as its receiver, so the reply comes back through
        // onJsonResponse.
        showLoading();
        HashMap<String, Object> params = RequestManager.buildPushOrderParams(getIntent().getStringExtra("data_id"));
        RequestManager.getInstance(this).execute2(params, this);
    }

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(URL_KEY, url);
        return intent;
    }


    /**
     * The raw string returned by the scanner goes into the completion request as it is.
     */
    public void submitScanResult(String orderCode) {
        showLoading();
        HashMap<String, Object> params = RequestManager.buildSetCompleteParams(orderCode);
        RequestManager.getInstance(this).execute2(params, this);
    }

    @Override
    protected void onJsonResponse(RequestTask.TaskType action, JSONObject result) {
        super.onJsonResponse(action, result);
        // Other task types get only the base class handling done above.
        switch (action) {
            case TaskType_Pushmsg_PushOrderId:
                // optString gives an empty string when data is absent, and then only the token and
                // language parameters are loaded.
                String url = result.optString("data");
                // This load also appends the stored token, which the url-extra path in onCreate
                // does not.
                webView.loadUrl(url + "&token=" + AppPreferences.getToken(this) + "&Accept-Language=" + RequestManager.getInstance(this).getLanguage());
                break;
            case TaskType_Set_Complete_state:
                // Shown once the server has answered the completion request for the scanned code;
                // confirming runs ReloadCallback.
                DialogUtils.showConfirmDialog(this, getString(R.string.scan_charge_tip), new ReloadCallback(this), null);
                break;

        }
    }
}
