/*
 * Shows the ticket page's progress bar while loading and hides it when WebView reports 100
 * percent; any later update below 100 shows it again.
 */
package com.calberio.merchant.order;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TicketsChromeClient extends WebChromeClient {
    final TicketsDetailActivity activity;

    TicketsChromeClient(TicketsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setVisibility(View.VISIBLE);
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
