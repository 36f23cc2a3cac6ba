/*
 * Closes the web view dialog fragment when the view it is attached to is clicked.
 */
package com.calberio.merchant.ui;

import android.view.View;

class WebDismissListener implements View.OnClickListener {

    final WebViewDialogFragment fragment;

    WebDismissListener(WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
