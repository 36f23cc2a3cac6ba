/*
 * Shows the goods-order list as a web page and lets the user narrow it with native filters.
 * onCreate inflates the layout, wires the refresh controls, posts OrderUrlLoader after 500 ms and
 * requests the filter groups; onJsonResponse stores them in filterData and pre-checks each group's
 * code -1 option. The filter dialog gets filterData as a string and returns an array to onConfirm,
 * which rebuilds the removable labels and calls loadFilteredUrl to pass the selections to the
 * page's JavaScript. filterData is the state shared by the dialog, the labels, their remove
 * listeners and the script call.
 */
package com.calberio.merchant.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.Payload;
import app.api.RequestManager;
import app.api.RequestTask;
import app.api.TrackingEvent;

import com.calberio.merchant.BaseFragment;
import com.calberio.merchant.R;
import com.calberio.merchant.ui.FilterDialog;
import com.utils.CommonUtil;
import com.utils.DrawableUtils;
import com.widget.ScrollRefreWebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderFragment extends BaseFragment implements View.OnClickListener, FilterDialog.FilterConfirmListener {

    /**
     * Assigned only in initWebView, so it stays null until that has run; onEventMainThread and
     * loadFilteredUrl both need it.
     */
    ScrollRefreWebView webView;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;
    String url;
    private TextView filterButton;
    LinearLayout labelLayout;
    /**
     * Filter groups from the server: each group has a code and an optional item array of options
     * carrying code, name_zh, name_en and an isCheck flag. Null until onJsonResponse runs.
     */
    JSONArray filterData;
    /**
     * Set when a refresh event reloads the page; OrderWebChromeClient clears it at 100% progress
     * and schedules OrderRefreshRunnable one second later.
     */
    boolean pendingReload = false;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.filter_btn) {
            // The dialog opens only after the filter groups have arrived; before that the button
            // does nothing.
            if (filterData != null) {
                // The dialog is given a string, so it cannot change filterData directly; its
                // changes come back only through onConfirm.
                FilterDialog dialog = FilterDialog.newInstance(filterData.toString());
                dialog.setListener(this);
                dialog.show(getChildFragmentManager(), "filterFragmentDialog");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_goods_order, null);
        initViews();
        // The page load is deferred 500 ms while the filter request starts at once, so the two can
        // finish in either order.
        new Handler().postDelayed(new OrderUrlLoader(this), 500);
        loadData();
    }

    @Override
    public void onEventMainThread(Payload payload) {
        super.onEventMainThread(payload);
        // Only the order-list refresh event is handled; pendingReload makes the chrome client act
        // again after the reload reaches 100%.
        switch ((TrackingEvent) payload.type) {
            case Event_OrderList_Refsh:
                pendingReload = true;
                webView.reload();
                break;
        }
    }

    private void initViews() {
        progressBar = contentView.findViewById(R.id.progressBar);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new OrderRefreshListener(this));
        refreshLayout.setOnChildScrollUpCallback(new OrderScrollCallback(this));
        filterButton = contentView.findViewById(R.id.filter_btn);
        filterButton.setOnClickListener(this);
        labelLayout = contentView.findViewById(R.id.tab_label_layout);
    }

    @TargetApi(Build.VERSION_CODES.M)
    final void initWebView() {
        webView = contentView.findViewById(R.id.webview_view);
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
        // LOAD_NO_CACHE fetches every page from the network, so each reload shows current order
        // data.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        webView.setWebViewClient(new OrderWebViewClient(this));
        webView.setWebChromeClient(new OrderWebChromeClient(this));
        // Page script calls skipPage through the imagelistner name to open ActivityDetailActivity.
        webView.addJavascriptInterface(new GoodsJsBridge(activity, webView), "imagelistner");
    }

    private void loadData() {
        showLoading();
        // The response arrives in onJsonResponse, which fills filterData.
        HashMap<String, Object> params = RequestManager.buildOrderScreenParams(1);
        RequestManager.getInstance(getActivity()).execute2(params, this);
    }

    private void refreshLabels() {
        // Labels are rebuilt from scratch each time, so repeated calls never duplicate them.
        labelLayout.removeAllViews();
        JSONArray tabs = new JSONArray();
        if (filterData != null) {
            for (int outer = 0; outer < filterData.length(); outer++) {
                if (filterData.optJSONObject(outer).optJSONArray("item") == null) continue;
                for (int inner = 0; inner < filterData.optJSONObject(outer).optJSONArray("item").length(); inner++) {
                    // Only checked options other than code -1 become labels; the -1 option is each
                    // group's default and gets none.
                    if (filterData.optJSONObject(outer).optJSONArray("item").optJSONObject(inner).optInt("code") != -1
                            && filterData.optJSONObject(outer).optJSONArray("item").optJSONObject(inner).optBoolean("isCheck")) {
                        tabs.put(filterData.optJSONObject(outer).optJSONArray("item").optJSONObject(inner));
                    }
                }
            }
        }
        // Example with two selections: the first label gets 5 dp margins on both sides and the
        // second only on the right, so labels sit 5 dp apart after a 5 dp lead-in.
        int i = 0;
        while (i < tabs.length()) {
            View label = View.inflate(activity, R.layout.layout_filter_label, null);
            LinearLayout label_layout = label.findViewById(R.id.label_layout);
            label_layout.setBackground(DrawableUtils.createRoundedBackground(activity, Color.parseColor("#dce8fe"), CommonUtil.dpToPx(activity, 20)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                params.setMargins(CommonUtil.dpToPx(activity, 5), 0, CommonUtil.dpToPx(activity, 5), 0);
            } else {
                params.setMargins(0, 0, CommonUtil.dpToPx(activity, 5), 0);
            }
            label_layout.setLayoutParams(params);
            TextView label_tv = label.findViewById(R.id.label_tv);
            // The label text follows the app language: name_zh for Chinese, name_en otherwise.
            if (RequestManager.isChinese(activity)) {
                label_tv.setText(tabs.optJSONObject(i).optString("name_zh"));
            } else {
                label_tv.setText(tabs.optJSONObject(i).optString("name_en"));
            }
            View delete_img = label.findViewById(R.id.delete_img);
            // Passing the same tabs array and index lets the remove listener find the option in
            // filterData by reference.
            delete_img.setOnClickListener(new FilterLabelRemoveListener(this, tabs, i, label));
            labelLayout.addView(label);
            ++i;
        }
    }

    /**
     * Reduces filterData to one code per known group, each starting at "-1"; every checked option
     * overwrites its group's value, so when several are checked the last one in item order wins.
     * Groups with other codes are ignored. Requires filterData to be non-null. Example: pay_type
     * with its -1 option and option 2 both checked yields "2".
     */
    final void loadFilteredUrl() {
        String other_state = "-1";
        String express_information_type = "-1";
        String pay_type = "-1";
        String is_b2c = "-1";
        for (int i = 0; i < filterData.length(); i++) {
            JSONObject group = filterData.optJSONObject(i);
            if (group.optJSONArray("item") == null) continue;
            for (int j = 0; j < group.optJSONArray("item").length(); j++) {
                JSONObject item = group.optJSONArray("item").optJSONObject(j);
                if (item.optBoolean("isCheck")) {
                    switch (group.optString("code")) {
                        case "express_information_type":
                            express_information_type = item.optString("code");
                            break;
                        case "pay_type":
                            pay_type = item.optString("code");
                            break;
                        case "other_state":
                            other_state = item.optString("code");
                            break;
                        case "is_b2c":
                            is_b2c = item.optString("code");
                            break;
                    }
                }
            }
        }
        // JSONObject.quote wraps and escapes each value, giving a call such as
        // filterActivityOrder("-1","-1","2","-1"); the argument order is other_state,
        // express_information_type, pay_type, is_b2c.
        webView.evaluateJavascript("filterActivityOrder(" + JSONObject.quote(other_state) + "," + JSONObject.quote(express_information_type) + "," + JSONObject.quote(pay_type) + "," + JSONObject.quote(is_b2c) + ")", null);
    }

    @Override
    public void onConfirm(JSONArray data) {
        // Replaces filterData with the dialog's array, so labels built earlier point at old
        // objects; refreshLabels must run first so the remove listeners can match again.
        this.filterData = data;
        refreshLabels();
        loadFilteredUrl();
    }

    @Override
    protected void onJsonResponse(RequestTask.TaskType requestType, JSONObject jsonDict) {
        super.onJsonResponse(requestType, jsonDict);
        // Each response overwrites filterData, which becomes null when the response has no data
        // array.
        filterData = jsonDict.optJSONArray("data");
        if (this.filterData != null) {
            for (int i = 0; i < this.filterData.length(); i++) {
                if (filterData.optJSONObject(i).optJSONArray("item") == null) continue;
                for (int j = 0; j < filterData.optJSONObject(i).optJSONArray("item").length(); j++) {
                    // Pre-checking the -1 option makes every group start on its default, so
                    // loadFilteredUrl sends "-1" for groups the user has not changed.
                    if (filterData.optJSONObject(i).optJSONArray("item").optJSONObject(j).optInt("code") == -1) {
                        try {
                            filterData.optJSONObject(i).optJSONArray("item").optJSONObject(j).put("isCheck", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public class GoodsJsBridge {

        private Context context;
        WebView webView;

        public GoodsJsBridge(Context context, WebView webview) {
            this.context = context;
            this.webView = webview;
        }

        /**
         * Called from page script through the imagelistner name to open the order detail screen
         * for the given URL; bridge calls arrive on a WebView thread, not the main thread.
         */
        @JavascriptInterface
        public void skipPage(String url) {
            startActivity(ActivityDetailActivity.createIntent(activity, url));
        }
    }
}
