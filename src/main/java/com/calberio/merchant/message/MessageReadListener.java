/*
 * Reports a message as read for MessageListFragment. It stores the id in pendingMessageId, then
 * sends the read-status request with the fragment as callback. The response then arrives in the
 * fragment's onJsonResponse, which marks that message.
 */
package com.calberio.merchant.message;

import app.api.RequestManager;

import java.util.HashMap;

/**
 * Bridges list gestures to MessageListFragment paging. Pull-to-refresh resets to page 1 and
 * replaces the list; load-more advances one page and appends. Each handler sets fields on the
 * fragment before calling loadMessages, which reads pageIndex when it builds the request.
 */
class MessageReadListener implements MessageAdapter.OnMessageReadListener {

    final MessageListFragment fragment;

    MessageReadListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageRead(String messageId, String userId, String studentUserId) {
        // Set before sending so the id is in place when the response arrives; a second report
        // before then overwrites it.
        fragment.pendingMessageId = messageId;
        HashMap<String, Object> params = RequestManager.buildReadStatusParams(messageId, userId, studentUserId);
        RequestManager.getInstance(fragment.activity).execute2(params, fragment);
    }
}
