package com.calberio.merchant.message;

class MessageActionForwarder implements MessageCell.CellActionListener {

    final MessageListAdapter listAdapter;

    MessageActionForwarder(MessageListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    public void onAction(String messageId, String userGroupRelationId, String messageCode) {
        if (listAdapter.messageAdapter.readListener != null) {
            listAdapter.messageAdapter.readListener.onMessageRead(messageId, userGroupRelationId, messageCode);
        }
    }
}
