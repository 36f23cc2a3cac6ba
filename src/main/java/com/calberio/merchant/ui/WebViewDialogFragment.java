/*
 * Bottom-sheet dialog that shows a web page from a URL passed to newInstance and lets the page
 * call into the app through a JavaScript bridge. The page can start a QR scan. A successful scan
 * returns through onActivityResult, and submitScanResult sends the scanned code in
 * RequestManager's set-complete request. handleJsonResult answers that response with a confirm
 * dialog. The page can also post an order-list refresh event, which HomeFragment handles by
 * reloading.
 */
package com.calberio.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.Payload;
import app.api.RequestManager;
import app.api.RequestTask;
import app.api.TrackingEvent;

import com.calberio.merchant.BaseFragment2;
import com.calberio.merchant.R;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.CommonUtil;
import com.utils.DialogUtils;
import com.utils.DrawableUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class WebViewDialogFragment extends BaseFragment2 {
    private static final String URL_KEY = "url";
    /**
     * Request code for the scanner started by JsBridge.scanCode.
     */
    private static final int REQUEST_SCAN_CODE = 101;
    WebView webView;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;

    /**
     * Cancelled scans and other request codes are ignored; a successful scan's result string is
     * submitted as the order code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN_CODE:
                    String result = data.getStringExtra(MipcaActivityCapture.SCAN_RESULT);
                    submitScanResult(result);
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the width, sits at the bottom and leaves 44 dp of screen height above the dialog. For
     * example, a 2000 px screen at 3x density gives 2000 − 132 = 1868 px. setupWebView must run
     * before loadUrl because it assigns webView.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_orderdetail_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = CommonUtil.getScreenHeight(getActivity()) - CommonUtil.dp2px(getActivity(), 44);
        window.setAttributes(wl);
        setupTopLayout(dialog);
        setupWebView(dialog);
        webView.loadUrl(getArguments().getString(URL_KEY));
        return dialog;
    }

    /**
     * Rounds the header with 15 dp in the first four radius values and wires the back button,
     * refresh gesture and child-scroll check to their listener classes.
     */
    private void setupTopLayout(Dialog dialog) {
        int radius = CommonUtil.dp2px(getActivity(), 15);
        float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
        dialog.findViewById(R.id.top_layout).setBackground(DrawableUtils.createCornerDrawable(getActivity(), Color.WHITE, radii));
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        dialog.findViewById(R.id.back_btn).setOnClickListener(new WebDismissListener(this));
        refreshLayout = (SwipeRefreshLayout) dialog.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new WebRefreshListener(this));
        refreshLayout.setOnChildScrollUpCallback(new WebScrollListener(this));
    }

    /**
     * Use this factory: onCreateDialog reads the URL from the arguments, so a fragment created
     * without them fails when the dialog is built.
     */
    public static WebViewDialogFragment newInstance(String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the loading state and sends the code with this fragment as callback, so the response
     * reaches handleJsonResult.
     */
    public void submitScanResult(String orderCode) {
        showLoading();
        HashMap<String, Object> params = RequestManager.buildSetCompleteParams(orderCode);
        RequestManager.getInstance(activity).execute2(params, this);
    }

    /**
     * Enables JavaScript, DOM storage and zoom without on-screen controls, disables the HTTP
     * cache, and exposes a JsBridge to scripts under the name "imagelistner".
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(Dialog dialog) {
        webView = (WebView) dialog.findViewById(R.id.webview_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setAlpha(1f);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.addJavascriptInterface(new JsBridge(activity, webView), "imagelistner");
    }

    /**
     * Shows the scan_charge_tip confirm dialog, bound to a WebRetryListener for this fragment,
     * after every JSON result whatever its task type.
     */
    @Override
    protected void handleJsonResult(RequestTask.TaskType taskType, JSONObject json) {
        super.handleJsonResult(taskType, json);
        DialogUtils.showConfirm(activity, getString(R.string.scan_charge_tip), new WebRetryListener(this), null);
    }

    public class JsBridge {
        WebView webView;
        private Context context;

        public JsBridge(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        /**
         * Starts the scanner in result mode from this fragment, so its result comes back to
         * onActivityResult under REQUEST_SCAN_CODE.
         */
        @JavascriptInterface
        public void scanCode() {
            Intent intent = MipcaActivityCapture.createIntent(activity, MipcaActivityCapture.TYPE_FOR_RESULT);
            startActivityForResult(intent, REQUEST_SCAN_CODE);
        }

        /**
         * Posts Event_OrderList_Refsh on EventBus; HomeFragment reloads its data when it receives
         * it.
         */
        @JavascriptInterface
        public void changeStatus() {
            EventBus.getDefault().post(new Payload(TrackingEvent.Event_OrderList_Refsh));
        }
    }
}
