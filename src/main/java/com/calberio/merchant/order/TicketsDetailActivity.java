/*
 * Shows a tickets detail page in a web view, with back, QR-scan and search controls and
 * pull-to-refresh. onCreate must run initViews and initWebView before the load, because the load
 * uses webView; the page URL comes from the url extra set by newIntent, with the app language
 * appended. A refresh event reloads the page, and page script can open a link in a
 * WebViewDialogFragment through DetailJsBridge.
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
import com.calberio.merchant.ui.WebViewDialogFragment;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.DrawableUtils;

public class TicketsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key used both to receive this screen's URL and to forward it to SearchActivity.
     */
    private static final String URL_KEY = "url";

    WebView webView;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        EditText search_edit = findViewById(R.id.search_edit);
        search_edit.setOnClickListener(this);
        // The search field opens SearchActivity through onClick; this sets its rounded background
        // from the search colour resource.
        search_edit.setBackground(DrawableUtils.createRoundedBackground(this, getResources().getColor(R.color.colorMainSearchBg), 20));
        findViewById(R.id.qr_code_btn).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh is handled by TicketsRefreshListener, and TicketsScrollCallback decides
        // when a pull may start.
        refreshLayout.setOnRefreshListener(new TicketsRefreshListener(this));
        refreshLayout.setOnChildScrollUpCallback(new TicketsScrollCallback(this));
    }

    private void initWebView() {
        webView = findViewById(R.id.webview_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setAlpha(1);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(false);
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches each page from the network, so reloads show current ticket data.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        webView.setWebViewClient(new TicketsWebViewClient(this));
        webView.setWebChromeClient(new TicketsChromeClient(this));
        // Page script reaches skipPage through the imagelistner name.
        webView.addJavascriptInterface(new DetailJsBridge(this, webView), "imagelistner");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.qr_code_btn:
                Intent intent = new Intent(this, MipcaActivityCapture.class);
                startActivity(intent);
                break;
            case R.id.search_edit:
                Intent searchIntent = SearchActivity.createIntent(this, SearchActivity.TYPE_OTHER);
                // Passes this screen's own url extra on to SearchActivity under the same key.
                searchIntent.putExtra(URL_KEY, getIntent().getStringExtra(URL_KEY));
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tickets_detail);
        initViews();
        initWebView();
        // The language is appended with "&", so the extra is expected to already carry a query
        // string: "x?id=5" becomes "x?id=5&Accept-Language=" plus the language. A missing extra
        // concatenates as the text "null".
        webView.loadUrl(getIntent().getStringExtra(URL_KEY) + "&Accept-Language=" + RequestManager.getInstance(this).getLanguage());
    }

    @Override
    public void onEventMainThread(Payload payload) {
        super.onEventMainThread(payload);
        switch ((TrackingEvent) payload.type) {
            // Only the order-list refresh event is handled; the page is simply reloaded, with no
            // follow-up step.
            case Event_OrderList_Refsh:
                webView.reload();
                break;
        }
    }

    /**
     * Builds the intent that onCreate reads; the url must be non-null for the load above.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, TicketsDetailActivity.class);
        intent.putExtra(URL_KEY, url);
        return intent;
    }

    public class DetailJsBridge {

        private Context context;
        WebView webView;

        public DetailJsBridge(Context context, WebView webview) {
            this.context = context;
            this.webView = webview;
        }

        /**
         * Called from page script with a URL, which is shown in a dialog fragment tagged
         * orderDetailFragment over this activity.
         */
        @JavascriptInterface
        public void skipPage(String url) {
            WebViewDialogFragment webViewDialogFragment = WebViewDialogFragment.newInstance(url);
            webViewDialogFragment.show(TicketsDetailActivity.this.getSupportFragmentManager(), "orderDetailFragment");
        }
    }
}
