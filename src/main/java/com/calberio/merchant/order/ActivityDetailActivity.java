/*
 * Shows a web page given by URL in a WebView, with pull-to-refresh, a search field and a QR scan
 * button. onCreate builds the views, sets up the WebView and its clients, then loads the URL with
 * the current language appended. Page script can call skipPage through the bridge registered as
 * imagelistner to open a ticket detail screen. An order-list refresh event delivered to
 * onEventMainThread reloads the page.
 */
package com.calberio.merchant.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.Payload;
import app.api.RequestManager;
import app.api.TrackingEvent;

import com.calberio.merchant.BaseActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.SearchActivity;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.DrawableUtils;

public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * createIntent stores the page URL under this intent extra; onCreate and the search field's
     * click read it back.
     */
    private static final String URL_KEY = "url";
    private static final int REQUEST_CODE = 101;
    WebView webView;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;

    /**
     * The refresh callbacks set here read webView, which initWebView assigns later. They only fire
     * after onCreate has run both methods.
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        EditText search_edit = (EditText) findViewById(R.id.search_edit);
        search_edit.setOnClickListener(this);
        // Clicks on the search field open SearchActivity (see onClick).
        search_edit.setBackground(DrawableUtils.createRoundDrawable(this, getResources().getColor(R.color.colorMainSearchBg), 20));
        findViewById(R.id.qr_code_btn).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is started and the spinner is cleared at once, without waiting for
                // the page to finish.
                webView.reload();
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@androidx.annotation.NonNull SwipeRefreshLayout parent, @androidx.annotation.Nullable View child) {
                // Pull-to-refresh starts only when the page is at its top. Any positive scroll
                // offset lets the WebView scroll instead.
                return webView.getScrollY() > 0;
            }
        });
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

        webView.setWebViewClient(new DetailWebViewClient(this));
        webView.setWebChromeClient(new DetailChromeClient(this));
        // Page script sees this bridge as imagelistner, and it can call only skipPage, because
        // Android exposes only methods annotated with @JavascriptInterface.
        webView.addJavascriptInterface(new ActivityDetailJsBridge(this, webView), "imagelistner");
    }

    /**
     * When JavaScript calls these methods, they run on a WebView background thread, not on the UI
     * thread.
     */
    public class ActivityDetailJsBridge {
        private Context context;
        WebView webView;

        public ActivityDetailJsBridge(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        @JavascriptInterface
        public void skipPage(String url) {
            // The URL from page script goes to TicketsDetailActivity unchanged.
            Intent intent = TicketsDetailActivity.newIntent(ActivityDetailActivity.this, url);
            ActivityDetailActivity.this.startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Views with other ids fall through and nothing happens.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.qr_code_btn:
                Intent intentQr = new Intent(this, MipcaActivityCapture.class);
                startActivity(intentQr);
                break;
            case R.id.search_edit:
                Intent intent = SearchActivity.createIntent(this, SearchActivity.TYPE_TICKETS);
                // Passes the current page URL on to the search screen under the same extra key.
                intent.putExtra(URL_KEY, getIntent().getStringExtra(URL_KEY));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        initViews();
        initWebView();
        // The language parameter is joined with '&', so the incoming URL is expected to already
        // have a query string. A missing extra turns into the text null ahead of the suffix.
        webView.loadUrl(getIntent().getStringExtra(URL_KEY) + "&Accept-Language=" + RequestManager.getInstance(this).getLanguage());
    }

    @Override
    public void onEventMainThread(Payload payload) {
        super.onEventMainThread(payload);
        // Only the order-list refresh event reloads the page; other TrackingEvent values fall
        // through.
        switch ((TrackingEvent) payload.type) {
            case Event_OrderList_Refsh:
                webView.reload();
                break;
        }
    }

    /**
     * Builds the intent onCreate expects. The URL should already have a query string, because
     * onCreate appends to it with '&'.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(URL_KEY, url);
        return intent;
    }
}
