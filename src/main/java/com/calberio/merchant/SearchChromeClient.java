/*
 * Shows SearchActivity's progress bar while a page loads and hides it at 100 percent.
 */
package com.calberio.merchant;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SearchChromeClient extends WebChromeClient {
    final SearchActivity activity;

    SearchChromeClient(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Only the visibility changes here, so the bar's value is never set and the superclass is
        // not called.
        activity.progressBar.setVisibility(View.VISIBLE);
        if (progress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
