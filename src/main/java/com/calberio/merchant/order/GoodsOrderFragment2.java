/*
 * Fragment that shows a goods order list in a web view and filters it from native controls.
 * onCreate inflates the layout, binds the progress bar, refresh layout, filter button and label
 * row, posts the page load and requests the filter groups from the server. The reply is kept in
 * filterData, the state that every other step shares: applyCheckedState and the filter dialog's
 * onConfirm set "isCheck" flags on its items, refreshLabels turns the checked items into removable
 * chips, and pushFilterToWeb passes the checked codes to the page's filterGoodsOrder script
 * function. Event bus messages reapply the tab-driven selection or reload the page.
 */
package com.calberio.merchant.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import app.api.TrackingEvent;
import app.api.RequestTask.TaskType;

import com.calberio.merchant.BaseFragment;
import com.calberio.merchant.MainActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.ui.FilterDialog;
import com.calberio.merchant.ui.WebViewDialogFragment;
import com.utils.CommonUtil;
import com.utils.DrawableUtils;
import com.widget.ScrollRefreWebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderFragment2 extends BaseFragment implements View.OnClickListener, FilterDialog.FilterConfirmListener {
    /**
     * Filter groups from the server; each group has a "code" and an "item" array whose entries
     * carry a "code", "name_zh", "name_en" and an "isCheck" flag that this class edits in place.
     */
    JSONArray filterData;
    ScrollRefreWebView webView;
    String url;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;
    LinearLayout labelLayout;
    private TextView filterBtn;
    /**
     * Set to true when an Event_OrderList_Refsh message reloads the page; this class only sets it.
     */
    boolean needsReload = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_btn:
                // Until the server reply has filled filterData, a click on the filter button does
                // nothing.
                if (filterData != null) {
                    // The dialog gets the groups as a JSON string and hands the edited array back
                    // through onConfirm, because this fragment is its listener.
                    FilterDialog filterDialog = FilterDialog.newInstance(filterData.toString());
                    filterDialog.setListener(this);
                    filterDialog.show(getChildFragmentManager(), "filterFragmentDialog");
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built here in onCreate, so bindViews and the web view lookup below need
        // contentView inflated first.
        contentView = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_goods_order, null);
        bindViews();
        webView = (ScrollRefreWebView) contentView.findViewById(R.id.webview_view);
        // 0x00000000 is a fully transparent ARGB color, so the fragment's own background shows
        // through until the page paints.
        webView.setBackgroundColor(0x00000000);
        webView.setAlpha(1);

        // Even with zero delay the runnable goes through the main looper and runs only after
        // onCreate has returned.
        new Handler().postDelayed(new UrlLoadRunnable(this), 0);

        // Shows the loading state and starts the filter-group request; its reply is read in
        // onJsonResponse.
        loadData();
        ((MainActivity) activity).isReady = true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onEventMainThread(Payload payload) {
        super.onEventMainThread(payload);
        // The payload type is cast straight to TrackingEvent; any other type throws
        // ClassCastException here.
        TrackingEvent event = (TrackingEvent) payload.type;
        switch (event) {
            case Event_Home_DCLDD:
                // Reapplies the selection driven by MainActivity.tabIndex, then sends it to the
                // page so the list matches the chips.
                applyCheckedState();
                pushFilterToWeb();
                break;
            case Event_OrderList_Refsh:
                needsReload = true;
                webView.reload();
                break;
            default:
                break;
        }

    }


    // Marks the "other_state" item matching the pending tab code as checked; all other groups fall back to the "-1" item.
    private void applyCheckedState() {
        // With filterData still null nothing is marked, but refreshLabels below still runs and
        // leaves the label row empty.
        if (filterData != null) {
            // A group without an "item" array has nothing to check.
            for (int bigIndex = 0; bigIndex < filterData.length(); bigIndex++) {
                if (filterData.optJSONObject(bigIndex).optJSONArray("item") == null) continue;

                // Only the "other_state" group follows the tab, and only while tabIndex is
                // non-zero; for example tabIndex 3 checks the item with code 3 and unchecks the
                // rest, and if no item has code 3 the whole group ends up unchecked.
                if (filterData.optJSONObject(bigIndex).optString("code").equals("other_state") && ((MainActivity) activity).tabIndex != 0) {
                    for (int i = 0; i < filterData.optJSONObject(bigIndex).optJSONArray("item").length(); i++) {
                        if (filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i).optInt("code") == ((MainActivity) activity).tabIndex) {
                            try {
                                filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i).put("isCheck", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i).put("isCheck", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    ((MainActivity) activity).tabIndex = 0;
                } else {
                    // Every other group, and "other_state" with no pending tab, selects its "-1"
                    // item, which refreshLabels never shows as a chip, so the chip row ends up
                    // empty.
                    for (int i = 0; i < filterData.optJSONObject(bigIndex).optJSONArray("item").length(); i++) {
                        if (filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i).optInt("code") == -1) {
                            try {
                                filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i).put("isCheck", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i).put("isCheck", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
        refreshLabels();


    }

    /**
     * Requires contentView to be inflated; it wires pull-to-refresh, the scroll check and the
     * filter button to this fragment.
     */
    private void bindViews() {
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new GoodsOrderRefreshListener(this));
        // The callback decides whether a pull gesture starts a refresh or scrolls the page.
        refreshLayout.setOnChildScrollUpCallback(new GoodsOrderChildScrollCallback(this));
        filterBtn = (TextView) contentView.findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(this);
        labelLayout = (LinearLayout) contentView.findViewById(R.id.tab_label_layout);
    }

    @TargetApi(Build.VERSION_CODES.M)
    final void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the application cache size without a practical limit.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);


        webView.setWebViewClient(new GoodsOrderWebViewClient(this));
        webView.setWebChromeClient(new GoodsOrderChromeClient(this));
        // Registering OrderJsInterface under "imagelistner" lets page script call
        // imagelistner.skipPage(url) to open a URL in a dialog.
        webView.addJavascriptInterface(new OrderJsInterface(activity, webView), "imagelistner");


    }


    private void loadData() {
        showLoading();
        HashMap<String, Object> params = RequestManager.buildOrderScreenParams(0);
        // The request is run with this fragment passed in; the reply's "data" array is then read
        // in onJsonResponse.
        RequestManager.getInstance(getActivity()).execute2(params, this);
    }

    private void refreshLabels() {
        // Removing the old chips first keeps repeated calls from stacking duplicates.
        labelLayout.removeAllViews();
        JSONArray chooseArray = new JSONArray();


        if (filterData != null) {

            for (int bigIndex = 0; bigIndex < filterData.length(); bigIndex++) {
                if (filterData.optJSONObject(bigIndex).optJSONArray("item") == null) continue;
                for (int i = 0; i < filterData.optJSONObject(bigIndex).optJSONArray("item").length(); i++) {
                    // Only checked items whose code is not -1 become chips; a group whose "-1"
                    // item is checked adds none.
                    if (filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i).optInt("code") != -1 && filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i).optBoolean("isCheck")) {
                        // org.json stores the item object itself, not a copy, so chooseArray
                        // entries are the same objects held in filterData.
                        chooseArray.put(filterData.optJSONObject(bigIndex).optJSONArray("item").optJSONObject(i));
                    }
                }
            }

        }

        for (int i = 0; i < chooseArray.length(); i++) {
            View labelView = View.inflate(activity, R.layout.layout_filter_label, null);
            LinearLayout labelItemLayout = (LinearLayout) labelView.findViewById(R.id.label_layout);
            Drawable drawable = DrawableUtils.getRoundDrawable(activity, Color.parseColor("#dce8fe"), CommonUtil.dip2px(activity, 20));
            labelItemLayout.setBackground(drawable);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first chip gets 5dp on both sides and later chips 5dp on the right only, so the
            // row starts with a 5dp gap and chips sit 5dp apart.
            if (i == 0)
                params.setMargins(CommonUtil.dip2px(activity, 5), 0, CommonUtil.dip2px(activity, 5), 0);
            else {
                params.setMargins(0, 0, CommonUtil.dip2px(activity, 5), 0);
            }
            labelItemLayout.setLayoutParams(params);

            TextView labelTV = (TextView) labelView.findViewById(R.id.label_tv);
            // The chip shows the Chinese or English name depending on the language that
            // RequestManager reports.
            if (RequestManager.isChinese(activity)) {
                labelTV.setText(chooseArray.optJSONObject(i).optString("name_zh"));
            } else {
                labelTV.setText(chooseArray.optJSONObject(i).optString("name_en"));
            }
            View deleteImg = labelView.findViewById(R.id.delete_img);
            // Each delete handler gets the chosen array, this chip's index and its view, so it can
            // act on exactly the item it belongs to.
            FilterLabelRemoveTask deleteListener = new FilterLabelRemoveTask(this, chooseArray, i, labelView);
            deleteImg.setOnClickListener(deleteListener);
            labelLayout.addView(labelView);
        }

    }

    /**
     * Each of the four known groups sends its checked item code, or "-1" when none is checked. If
     * several items in one group are checked, the last one wins. Groups with other codes are
     * ignored. Nothing is sent before the filter groups have loaded.
     */
    final void pushFilterToWeb() {
        String pay_type = "-1";
        String other_state = "-1";
        String is_b2c = "-1";
        String express_information_type = "-1";
        if (filterData == null) {
            return;
        }
        for (int bigIndex = 0; bigIndex < filterData.length(); bigIndex++) {

            JSONObject bigObj = filterData.optJSONObject(bigIndex);
            if (bigObj.optJSONArray("item") == null) continue;
            for (int i = 0; i < bigObj.optJSONArray("item").length(); i++) {
                JSONObject item = bigObj.optJSONArray("item").optJSONObject(i);
                // optString turns a numeric item code into text, so code 2 is sent as "2".
                if (item.optBoolean("isCheck")) {
                    //是否选中
                    switch (bigObj.optString("code")) {
                        case "other_state":
                            other_state = item.optString("code");
                            break;
                        case "express_information_type":
                            express_information_type = item.optString("code");
                            break;
                        case "is_b2c":
                            is_b2c = item.optString("code");
                            break;
                        case "pay_type":
                            pay_type = item.optString("code");
                            break;
                    }


                }
            }


        }


        // Arguments go in the order other_state, express_information_type, pay_type, is_b2c; with
        // only pay_type item 2 checked the call is filterGoodsOrder('-1','-1','2','-1').
        webView.loadUrl("javascript:filterGoodsOrder('" + other_state + "','" + express_information_type + "','" + pay_type + "','" + is_b2c + "')");
    }


    @Override
    public void onConfirm(JSONArray data) {
        // The dialog's array replaces the groups outright, then the chips are redrawn and the page
        // filtered in that order.
        filterData = data;
        refreshLabels();
        pushFilterToWeb();
    }

    @Override
    protected void onJsonResponse(TaskType taskType, JSONObject json) {
        super.onJsonResponse(taskType, json);
        // A reply without a "data" array sets filterData to null, so applyCheckedState only clears
        // the chip row.
        filterData = json.optJSONArray("data");

        // This marks items and redraws chips only; the page is not filtered until pushFilterToWeb
        // runs.
        applyCheckedState();
    }

    public class OrderJsInterface {

        private Context context;
        WebView webView;

        public OrderJsInterface(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        @JavascriptInterface
        public void skipPage(String url) {
            // Opens the given URL in a dialog fragment shown through the enclosing fragment's
            // fragment manager under the tag "orderDetailFragment".
            WebViewDialogFragment webViewDialogFragment = WebViewDialogFragment.newInstance(url);
            webViewDialogFragment.show(getFragmentManager(), "orderDetailFragment");


        }
    }


}
