/*
 * Lets the user type a keyword and view matching orders in a web page, with a list of
 * recent-search tags shown while no result is on screen. A search hides the keyboard and swaps the
 * tag view for the content view. It then records the keyword in preferences, rebuilds the WebView
 * and loads a URL chosen by searchType. The back button reverses that swap. The goods and activity
 * tabs change searchType and search again with the same text. Pages call back through WebJsBridge,
 * which opens an order detail screen that also depends on searchType.
 */
package com.calberio.merchant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calberio.merchant.order.ActivityDetailActivity;
import com.calberio.merchant.order.TicketsDetailActivity;
import com.calberio.merchant.ui.WebViewDialogFragment;
import com.utils.AppPreferences;
import com.utils.CommonUtil;
import com.utils.DrawableUtils;
import com.prirario.DensityUtils;
import com.widget.FlowLayout;

import app.api.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity
    implements View.OnClickListener {
  /**
   * Values of searchType, passed in through createIntent; they choose both the search URL and the
   * screen that skipPage opens.
   */
  public static final int TYPE_GOODS = 1;
  public static final int TYPE_ACTIVITY = 2;
  public static final int TYPE_TICKETS = 3;
  public static final int TYPE_OTHER = 4;

  EditText searchEdit;
  WebView webView;
  SwipeRefreshLayout refreshLayout;
  ProgressBar progressBar;
  private TextView ticketsOrderTab;
  private TextView goodsOrderTab;
  private LinearLayout webViewLayout;
  private LinearLayout contentLayout;
  private FlowLayout flowLayout;
  /**
   * Background for whichever tab is unselected; initViews builds it once and switchTab reuses it.
   */
  private Drawable tabBackground;

  private ScrollView tagLayout;
  private boolean loaded = false;

  /**
   * Read from the intent in initViews and replaced by the tab clicks; buildSearchUrl and
   * WebJsBridge.skipPage both switch on it.
   */
  private int searchType;

  /**
   * With the history tags showing, back closes the screen. With results showing, it clears the
   * keyword and returns to the tags, and the last WebView stays in its hidden layout.
   */
  private void handleBack() {
    if (tagLayout.getVisibility() == View.VISIBLE) {
      finish();
    }
    else {
      searchEdit.setText("");
      tagLayout.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
    }
  }

  /**
   * The keyboard is hidden even when the trimmed text is empty and nothing else happens. History
   * is saved before the page loads, so the new keyword is already in the tag list when back
   * returns to it.
   */
  final void search() {
    DensityUtils.hideKeyboard(SearchActivity.this);
    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
      return;
    }
    tagLayout.setVisibility(View.GONE);
    contentLayout.setVisibility(View.VISIBLE);
    saveSearchHistory();
    initWebView();
    webView.loadUrl(buildSearchUrl());
  }

  /**
   * The keyword is the edit text, surrounding spaces included and URL-encoded; search() trims only
   * for its empty check. Every type gets the token and language appended.
   */
  private String buildSearchUrl() {
    String url = "";
    // Uri.encode percent-escapes spaces and reserved characters, so a keyword such as a&b stays
    // one keyword value instead of adding a parameter.
    String searchStr = Uri.encode(searchEdit.getText().toString());
    String merchantCode = AppPreferences.getMerchantsCode(this);
    switch (searchType) {
      case TYPE_ACTIVITY:
        url =
            "https://app.calberio.hk/dailyh5/merchant/#/ActivityOrder?userId="
                + AppPreferences.getUserInfo(SearchActivity.this).optJSONObject("user").optString("id");
        url += "&keyword=" + searchStr;
        break;
      case TYPE_TICKETS:
      case TYPE_OTHER:
        // These types append the keyword to a base URL from the intent's url extra, which
        // createIntent does not set. The extra must already contain a query string, since the
        // keyword is joined to it with &.
        url += getIntent().getStringExtra("url") + "&keyword=" + searchStr;
        break;
      case TYPE_GOODS:
        url =
            "https://app.calberio.hk/dailyh5/merchant/#/GoodsOrder?merchantsCode="
                + merchantCode;
        url += "&keyword=" + searchStr;
        break;
    }
    url += "&token="
        + AppPreferences.getToken(SearchActivity.this)
        + "&Accept-Language="
        + RequestManager.getInstance(SearchActivity.this)
        .getLanguage();
    return url;
  }

  /**
   * Trims the stored history and rebuilds the tag view from it; this runs at start-up and after
   * every saved search.
   */
  private void refreshHistoryTags() {
    JSONArray searchRecords = AppPreferences.getSearchRecords(SearchActivity.this);
    int lastIndex = searchRecords.length() - 1;
    // keeps only the ten most recent records, newest first
    JSONArray lastData = new JSONArray();
    // With 13 records at indices 0 to 12, lastIndex is 12 and only i from 12 down to 3 passes i >
    // 2, so ten entries survive; with ten or fewer, every record passes.
    for (int i = lastIndex; i >= 0; i--) {
      if (i > lastIndex - 10) {
        lastData.put(searchRecords.optJSONObject(i));
      }
    }
    // lastData is newest first for display, so it is reversed to oldest first before saving;
    // saveSearchHistory depends on that order, because it appends the newest at the end.
    JSONArray reverse = new JSONArray();
    for (int i = lastData.length() - 1; i >= 0; i--) {
      reverse.put(lastData.optJSONObject(i));
    }
    AppPreferences.saveSearchRecords(SearchActivity.this, reverse);
    // The old tag views are removed before the new adapter is set, and refresh() is called only
    // after the adapter, radius and padding are in place.
    flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
    flowLayout.removeAllViews();
    flowLayout.setStartWithLeft(true);
    flowLayout.setAdapter(new SearchTagAdapter(SearchActivity.this, lastData));
    flowLayout.setCornerRadius(CommonUtil.dpToPx(SearchActivity.this, 5));
    flowLayout.setPadding(CommonUtil.dpToPx(SearchActivity.this, 10),
        CommonUtil.dpToPx(SearchActivity.this, 5),
        CommonUtil.dpToPx(SearchActivity.this, 10),
        CommonUtil.dpToPx(SearchActivity.this, 5));
    flowLayout.refresh();
  }

  private void initSearchEdit() {
    searchEdit = (EditText) findViewById(R.id.search_edit);
    searchEdit.setFocusable(true);
    searchEdit.setCursorVisible(true);
    searchEdit.setTextIsSelectable(true);
    searchEdit
        .setBackground(
            DrawableUtils.createBackground(SearchActivity.this, getResources().getColor(R.color.colorMainSearchBg), 20));
    searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
  }

  private void initViews() {
    initSearchEdit();
    findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
    findViewById(R.id.back_btn).setOnClickListener(this);
    findViewById(R.id.qr_code_btn).setVisibility(View.GONE);
    findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
    findViewById(R.id.right_tv).setOnClickListener(this);
    tagLayout = (ScrollView) findViewById(R.id.tag_layout);
    contentLayout = (LinearLayout) findViewById(R.id.content_layout);
    webViewLayout = (LinearLayout) findViewById(R.id.webView_layout);
    goodsOrderTab = (TextView) findViewById(R.id.goods_order_tv);
    goodsOrderTab.setOnClickListener(this);
    ticketsOrderTab = (TextView) findViewById(R.id.tickets_order_tv);
    ticketsOrderTab.setOnClickListener(this);
    int radius = CommonUtil.dpToPx(SearchActivity.this, 5);
    tabBackground = DrawableUtils
        .createBackgroundWithRadii(SearchActivity.this, getResources().getColor(R.color.colorMainSearchBg),
            new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
    // switchTab reads tabBackground, so it must come after the background is created; the goods
    // tab starts highlighted.
    switchTab(0);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    // A missing extra gives 0, which matches no TYPE_ constant.
    searchType = getIntent().getIntExtra("searchType", 0);
    // The tab bar is shown only for goods searches, so only then can the tab clicks in onClick
    // change searchType.
    if (searchType != TYPE_GOODS) {
      findViewById(R.id.tab_layout).setVisibility(View.GONE);
    }
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
    refreshLayout.setColorSchemeResources(R.color.colorPrimary);
    refreshLayout.setOnRefreshListener(new SearchRefreshListener(this));
    refreshLayout.setOnChildScrollUpCallback(new SearchScrollListener(this));
  }

  /**
   * A new WebView per search; the old one is removed and destroyed, so the layout holds only the
   * newest page.
   */
  private void initWebView() {
    if (webView != null) {
      webViewLayout.removeView(webView);
      webView.destroy();
    }
    webView = new WebView(this);
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    webView.setLayoutParams(params);
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setAlpha(1.0f);
    final WebSettings webSettings = webView.getSettings();
    webSettings.setSupportZoom(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setLoadWithOverviewMode(false);
    webSettings.setJavaScriptEnabled(true);
    // No HTTP cache, so every search load fetches fresh results.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webSettings.setSupportMultipleWindows(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setGeolocationEnabled(true);
    webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
    webView.setWebViewClient(new SearchWebViewClient(this));

    webView.setWebChromeClient(new SearchChromeClient(this));

    // Page scripts reach the bridge under the name imagelistner. skipPage reads searchType when it
    // is called, not the type that loaded the page.
    webView.addJavascriptInterface(new WebJsBridge(SearchActivity.this, webView), "imagelistner");
    webViewLayout.removeAllViews();
    webViewLayout.addView(webView);
  }

  /**
   * Entries are either objects with a name or plain strings. Any entry that equals the new text
   * exactly is removed, then the text is appended as a name object at the end, which
   * refreshHistoryTags treats as newest. The text is stored untrimmed, so "shoes " and "shoes" are
   * separate entries.
   */
  private void saveSearchHistory() {
    JSONArray searchHistory = AppPreferences.getSearchRecords(SearchActivity.this);
    String searchStr = searchEdit.getText().toString();
    for (int i = 0; i < searchHistory.length(); i++) {
      JSONObject old = searchHistory.optJSONObject(i);
      if ((old == null ? searchHistory.optString(i) : old.optString("name")).equals(searchStr)) {
        searchHistory.remove(i);
      }
    }
    // put(String, Object) declares JSONException; if it is thrown, the history is still saved,
    // just without the new entry.
    try {
      JSONObject tag = new JSONObject();
      tag.put("name", searchStr);
      searchHistory.put(tag);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    AppPreferences.saveSearchRecords(SearchActivity.this, searchHistory);
    refreshHistoryTags();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        handleBack();
        break;
      case R.id.right_tv:
        search();
        break;
      case R.id.goods_order_tv:
        // Tab clicks change the type and search again with the text already in the box; with empty
        // text only the highlight and the type change.
        switchTab(0);
        searchType = TYPE_GOODS;
        search();
        break;
      case R.id.tickets_order_tv:
        switchTab(1);
        searchType = TYPE_ACTIVITY;
        search();
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    initViews();
    // Shows the stored history at once and trims it to ten before any search.
    refreshHistoryTags();
  }

  /**
   * Frees the WebView left by the last search; if no search ran there is nothing to free.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      webView.destroy();
    }
  }

  /**
   * The type becomes searchType in initViews; for TYPE_TICKETS and TYPE_OTHER the caller must also
   * add a url extra.
   */
  public static Intent createIntent(Context ctx, int type) {
    Intent intent = new Intent(ctx, SearchActivity.class);
    intent.putExtra("searchType", type);
    return intent;
  }

  /**
   * Index 0 highlights the goods tab and any other index the tickets tab. The selected tab gets
   * elevation 1, the white tab background, primary-colour text, 8 dp vertical padding and its
   * coloured icon. The other tab gets tabBackground, white text, 6 dp padding and its _n icon.
   */
  private void switchTab(int index) {
    if (index == 0) {
      goodsOrderTab.setElevation(1);
      goodsOrderTab.setBackgroundResource(R.drawable.bg_tab_white_tx);
      goodsOrderTab.setTextColor(getResources().getColor(R.color.colorPrimary));
      goodsOrderTab.setPadding(CommonUtil.dpToPx(SearchActivity.this, 15),
          DensityUtils.dpToPx(SearchActivity.this, 8),
          DensityUtils.dpToPx(SearchActivity.this, 15),
          DensityUtils.dpToPx(SearchActivity.this, 8));
      goodsOrderTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
          R.drawable.icon_home_goods_order), null, null, null);

      ticketsOrderTab.setElevation(0);
      ticketsOrderTab.setBackground(tabBackground);
      ticketsOrderTab.setTextColor(0xffffffff);
      ticketsOrderTab.setPadding(CommonUtil.dpToPx(SearchActivity.this, 15),
          DensityUtils.dpToPx(SearchActivity.this, 6),
          DensityUtils.dpToPx(SearchActivity.this, 15),
          DensityUtils.dpToPx(SearchActivity.this, 6));
      ticketsOrderTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
          R.drawable.icon_home_ticket_order_n), null, null, null);
    } else {

      ticketsOrderTab.setElevation(1);
      ticketsOrderTab.setBackgroundResource(R.drawable.bg_tab_white_tx);
      ticketsOrderTab.setTextColor(getResources().getColor(R.color.colorPrimary));
      ticketsOrderTab.setPadding(CommonUtil.dpToPx(SearchActivity.this, 15),
          DensityUtils.dpToPx(SearchActivity.this, 8),
          DensityUtils.dpToPx(SearchActivity.this, 15),
          DensityUtils.dpToPx(SearchActivity.this, 8));
      ticketsOrderTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
          R.drawable.icon_home_ticket_order), null, null, null);

      goodsOrderTab.setElevation(0);
      goodsOrderTab.setBackground(tabBackground);
      goodsOrderTab.setTextColor(0xffffffff);
      goodsOrderTab.setPadding(CommonUtil.dpToPx(SearchActivity.this, 15),
          DensityUtils.dpToPx(SearchActivity.this, 6),
          DensityUtils.dpToPx(SearchActivity.this, 15),
          DensityUtils.dpToPx(SearchActivity.this, 6));
      goodsOrderTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
          R.drawable.icon_home_goods_order_n), null, null, null);

    }

  }

  public class WebJsBridge {
    private Context context;
    WebView webView;

    public WebJsBridge(Context ctx, WebView view) {
      webView = view;
      context = ctx;
    }

    /**
     * Opens the detail of the order id the page passes. Goods and other types open in a
     * WebViewDialogFragment, and activity and ticket orders open in their own activities. Any
     * other searchType does nothing.
     */
    @JavascriptInterface
    public void skipPage(String orderId) {
      switch (searchType) {
        case TYPE_GOODS:
        case TYPE_OTHER:
          WebViewDialogFragment.newInstance(orderId).show(getSupportFragmentManager(), "orderDetailFragment");
          break;
        case TYPE_ACTIVITY:
          startActivity(ActivityDetailActivity.createIntent(SearchActivity.this, orderId));
          break;
        case TYPE_TICKETS:
          startActivity(TicketsDetailActivity.newIntent(SearchActivity.this, orderId));
          break;
      }
    }
  }
}
