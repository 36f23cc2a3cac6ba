/*
 * Adapts a JSONArray of message entries to a list view. It creates MessageCell rows on demand,
 * binds each position's entry, and routes each row's action through a MessageActionForwarder to
 * the owning MessageAdapter's read listener.
 */
package com.calberio.merchant.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;

class MessageListAdapter extends BaseAdapter {
    final MessageAdapter messageAdapter;

    final JSONArray data;

    MessageListAdapter(MessageAdapter adapter, JSONArray data) {
        this.messageAdapter = adapter;
        this.data = data;
    }


    @Override
    public int getCount() {
        // A null array gives an empty list rather than an exception.
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below needs the new view's tag to be its MessageCell, and recycled views
            // bring that same tag back.
            convertView = new MessageCell(messageAdapter.context, 0).getView();
        }

        MessageCell holder = (MessageCell) convertView.getTag();
        // A new forwarder is set on every bind and replaces the one left from the row's previous
        // position.
        holder.setActionListener(new MessageActionForwarder(this));
        holder.bindItem(data, position);
        return convertView;
    }
}
