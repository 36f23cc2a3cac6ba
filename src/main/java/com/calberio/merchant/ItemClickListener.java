/*
 * Click handler that shows a toast with the text it was created with; TextItemAdapter attaches it
 * only to items in the selected row.
 */
package com.calberio.merchant;

import android.view.View;

import com.utils.MessageHelper;

class ItemClickListener implements View.OnClickListener {
    final TestActivity.TextItemAdapter adapter;
    final String text;

    ItemClickListener(TestActivity.TextItemAdapter adapter, String txt) {
        this.adapter = adapter;
        this.text = txt;
    }

    @Override
    public void onClick(View view) {
        MessageHelper.showToast(text);
    }
}
