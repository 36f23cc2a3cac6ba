/*
 * Delayed task for GoodsOrderFragment2 that configures its web view and then loads the goods-order
 * page built from the stored merchant code and token.
 */
package com.calberio.merchant.order;

import com.calberio.merchant.MainActivity;
import com.utils.AppPreferences;

import app.api.RequestManager;

class UrlLoadRunnable implements Runnable {

    final GoodsOrderFragment2 fragment;

    UrlLoadRunnable(GoodsOrderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // configureWebView runs first, so the web view exists before loadUrl is called.
        fragment.configureWebView();
        fragment.url = "https://app.shop.example/dailyh5/merchant/#/GoodsOrder?merchantsCode=" + AppPreferences.getMerchants(fragment.getActivity()).optString("merchants_code") + "&token=" + AppPreferences.getToken(fragment.activity);
        // The host activity must be MainActivity or the cast throws; a nonzero tabIndex is added
        // as other_state along with the language, so tabIndex 2 appends
        // "&other_state=2&Accept-Language=" plus the language, while tab 0 loads the base URL with
        // no language parameter.
        if (((MainActivity) fragment.activity).tabIndex != 0) {
            fragment.webView.loadUrl(fragment.url + "&other_state=" + ((MainActivity) fragment.activity).tabIndex + "&Accept-Language=" + RequestManager.getInstance(fragment.activity).getLanguage());
        } else {
            fragment.webView.loadUrl(fragment.url);
        }
    }
}
