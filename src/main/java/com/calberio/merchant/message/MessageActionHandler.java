package com.calberio.merchant.message;

import java.util.HashMap;

import app.api.RequestManager;

class MessageActionHandler implements MessageAdapter.OnMessageReadListener {
    final MessageNewActivity activity;

    MessageActionHandler(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageRead(String messageId, String channelId, String msgType) {
        activity.messageId = messageId;
        HashMap<String, Object> request = RequestManager.buildReadStatusParams(messageId, channelId, msgType);
        RequestManager.getInstance(activity).execute2(request, activity);
    }
}
