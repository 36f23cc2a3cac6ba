/*
 * Shows the dialog's progress bar on every progress report and hides it once progress reaches 100.
 */
package com.calberio.merchant.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {

    final WebViewDialogFragment fragment;

    WebProgressClient(WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        fragment.progressBar.setVisibility(View.VISIBLE);
        // Reports of 10, 60 and 100 leave the bar visible, visible, and then gone.
        if (newProgress == 100) {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

}
