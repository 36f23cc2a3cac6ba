/*
 * Passes an action from a message cell on to the read listener held by the list adapter's owning
 * MessageAdapter, with the three ids unchanged.
 */
package com.calberio.merchant.message;

class MessageActionForwarder implements MessageCell.CellActionListener {

    final MessageListAdapter listAdapter;

    MessageActionForwarder(MessageListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    public void onAction(String messageId, String userId, String studentUserId) {
        // The read listener is optional, so an action is dropped when none is set.
        if (listAdapter.messageAdapter.readListener != null) {
            listAdapter.messageAdapter.readListener.onMessageRead(messageId, userId, studentUserId);
        }
    }
}
