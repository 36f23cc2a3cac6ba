/*
 * Renders sections, each a JSON object with a "name" header and an "items" array, as list rows.
 * Each row nests a StaticListView whose MessageListAdapter draws that section's messages. A blank
 * name hides the header and shows a divider line instead. readListener is package-visible, and
 * each nested MessageListAdapter receives this adapter.
 */
package com.calberio.merchant.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberio.merchant.BaseAdapter;
import com.calberio.merchant.R;
import com.prirario.widget.StaticListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

    /**
     * Defaults to true. MessageListFragment turns it off, while MessageNewActivity keeps the
     * default.
     */
    private boolean moreVisible = true;
    MessageAdapter.OnMessageReadListener readListener;

    public interface OnMessageReadListener {
        void onMessageRead(String messageId, String userId, String studentUserId);
    }

    public void setMoreVisible(boolean moreVisible) {
        this.moreVisible = moreVisible;
    }

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
   public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Inflated with a null parent, so the root's XML layout params are not applied.
            view = mInflater.inflate(R.layout.item_new_message, null);
        }

        // items is filled through setItems, and each element is one section object.
        JSONObject jsonObject = items.optJSONObject(position);

        TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
        LinearLayout top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
        View line = view.findViewById(R.id.line);

        // optString returns "" for a missing name. So the single unnamed sections that
        // MessageNewActivity and the non-TYPE_ALL fragment pages build get no header.
        if(TextUtils.isEmpty(jsonObject.optString("name"))){
            top_layout.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }else{
            top_layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            date_tv.setText(jsonObject.optString("name"));
        }

        TextView btn_more = (TextView) view.findViewById(R.id.btn_more);
        if (moreVisible) {
            btn_more.setVisibility(View.VISIBLE);
            btn_more.setOnClickListener(new MessageClickListener2(this));
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the row layout.
            btn_more.setVisibility(View.INVISIBLE);
        }

        JSONArray jsonArray = jsonObject.optJSONArray("items");
        StaticListView listView = (StaticListView) view.findViewById(R.id.listview);
        // A new nested adapter is built on every bind, recycled views included. This keeps the
        // inner list in step with the current section's items.
        listView.setAdapter(new MessageListAdapter(this, jsonArray));

        return view;
    }

    public void setOnMessageReadListener(MessageAdapter.OnMessageReadListener l) {
        readListener = l;
    }
}
