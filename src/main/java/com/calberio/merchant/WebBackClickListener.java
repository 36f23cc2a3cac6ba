/*
 * Back button handler for WebViewActivity: it steps back through the WebView's history while it
 * can and finishes the activity only when there is nothing to go back to.
 */
package com.calberio.merchant;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
            return;
        }
        activity.finish();
    }
}
