/*
 * Runnable that sets up the fragment's WebView, builds the order page URL from the stored user id,
 * token and language, saves it in fragment.url and loads it.
 */
package com.calberio.merchant.order;

import com.utils.AppPreferences;

import org.json.JSONObject;

import app.api.RequestManager;

class OrderUrlLoader implements Runnable {
    final GoodsOrderFragment fragment;

    OrderUrlLoader(GoodsOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.initWebView();
        JSONObject userInfo = AppPreferences.getUserInfo(fragment.activity);
        // Without a user object, optJSONObject returns null and the next line throws a
        // NullPointerException.
        JSONObject user = userInfo.optJSONObject("user");
        String userId = user.optString("id");
        fragment.url = "https://app.shop.example/dailyh5/merchant/#/ActivityOrder?userId=" + userId + "&token=" + AppPreferences.getToken(fragment.activity) + "&Accept-Language=" + RequestManager.getInstance(fragment.activity).getLanguage();
        fragment.webView.loadUrl(fragment.url);
    }
}
