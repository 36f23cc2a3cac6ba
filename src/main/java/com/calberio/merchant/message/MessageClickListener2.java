/*
 * Holds a MessageAdapter reference for click handling; its onClick takes no action.
 */
package com.calberio.merchant.message;

import android.view.View;

class MessageClickListener2 implements View.OnClickListener {

    final MessageAdapter adapter;

    MessageClickListener2(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
