/*
 * Handles a message-read callback: it records the message id on the activity, then sends a
 * read-status request whose reply goes back to that activity.
 */
package com.calberio.merchant.message;

import java.util.HashMap;

import app.api.RequestManager;

class MessageActionHandler implements MessageAdapter.OnMessageReadListener {
    final MessageNewActivity activity;

    MessageActionHandler(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageRead(String messageId, String userId, String studentUserId) {
        // Set before the request is sent, so the id is already in place when the reply arrives.
        activity.messageId = messageId;
        HashMap<String, Object> request = RequestManager.buildReadStatusParams(messageId, userId, studentUserId);
        RequestManager.getInstance(activity).execute2(request, activity);
    }
}
