/*
 * Drives WebViewActivity's progress bar and title from page load events.
 */
package com.calberio.merchant;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

class ProgressChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    ProgressChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Made visible on every update, so a new load shows the bar again after a previous load
        // hid it at 100.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(progress);
        if (progress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Each title the WebView reports replaces the text in title_tv.
        super.onReceivedTitle(view, title);
        ((TextView) activity.findViewById(R.id.title_tv)).setText(title);
    }
}
