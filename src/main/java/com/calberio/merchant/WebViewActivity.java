/*
 * Shows a web page whose title and url come from the launching Intent's extras. onCreate sets up
 * the title bar and back button, configures the WebView and its clients, and only then loads the
 * url, so the settings and clients apply to the first load. WebViewActivityClient and
 * ProgressChromeClient receive this activity; webView and progressBar are package-visible so they
 * and WebBackClickListener can reach them.
 */
package com.calberio.merchant;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewActivity extends BaseActivity {


    private String url;
    WebView webView;
    ProgressBar progressBar;

    private void initViews() {
        ((TextView)findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));

        findViewById(R.id.back_btn).setOnClickListener(new WebBackClickListener(this));
        progressBar = findViewById(R.id.webview_progress_bar);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initWebView() {
        webView = findViewById(R.id.webview_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setAlpha(1.0F);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        // The wide viewport and overview mode are both off, so pages are not zoomed out to fit
        // their full width.
        settings.setUseWideViewPort(false);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);

        // Built-in zoom is on but its on-screen controls are hidden, so pinch zoom works without
        // zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setDomStorageEnabled(true);
        // File access is disabled for the page itself and for file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadWithOverviewMode(false);
        // LOAD_NO_CACHE makes every load come from the network and ignore cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //運用支援js向視窗打開函式
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new WebViewActivityClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();
        initWebView();

        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

}
