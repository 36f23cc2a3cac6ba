/*
 * Handles a tap on one message. First, if the message is unread and the cell has a listener, it
 * reports the message id together with the user's ids. Then it opens a screen chosen by the
 * message's data_type. Only data_type 9 leads anywhere: OrderDetailActivity, opened with the
 * message URL plus the stored token.
 */
package com.calberio.merchant.message;

import android.content.Intent;
import android.view.View;

import com.calberio.merchant.order.OrderDetailActivity;
import com.utils.AppPreferences;

import org.json.JSONObject;

class MessageClickListener implements View.OnClickListener {

    final MessageCell owner;
    final JSONObject userInfo;
    final JSONObject content;

    MessageClickListener(MessageCell owner, JSONObject userInfo, JSONObject content) {
        this.owner = owner;
        this.userInfo = userInfo;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // optBoolean gives false for a missing isRead, so a user object without the flag counts as
        // unread and is reported.
        if (owner.listener != null && userInfo != null && !userInfo.optBoolean("isRead")) {
            String messageId = content.optString("id");
            String userId = "";
            String studentUserId = "";
            if (userInfo != null) {
                userId = userInfo.optString("userId");
                studentUserId = userInfo.optString("studentUserId");
            }
            owner.listener.onAction(messageId, userId, studentUserId);
        }

        int dataType = content.optInt("data_type");
        Intent intent = null;

        switch (dataType) {
            case 9: {
                // The token is joined with "&", so the url is expected to already carry a query
                // string.
                String url = content.optString("url")+"&token="+ AppPreferences.getToken(owner.context);
                intent = OrderDetailActivity.createIntent(owner.context, url);
                // data_id is sent as an intent extra alongside the URL.
                intent.putExtra("data_id",content.optString("data_id"));
            }
            break;
        }

        if (intent != null) {
            owner.context.startActivity(intent);
        }
    }
}
