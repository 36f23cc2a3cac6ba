/*
 * Base list adapter whose rows come from a JSONArray held by reference. setItems swaps the array
 * and refreshes the list, and getCount follows the array's length. getItem, getItemId and getView
 * return fixed empty values, so subclasses build the rows. A drag listener can be stored for
 * subclasses, but this class never calls it.
 */
package com.calberio.merchant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;

public class BaseAdapter extends android.widget.BaseAdapter {
    public Context context;
    protected JSONArray items;
    protected OnItemDragListener listener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public void setItems(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return items == null ? 0 : items.length();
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
        return null;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.listener = listener;
    }

    public JSONArray getItems() {
        return items;
    }

    public interface OnItemDragListener {
        boolean canItemMove(int fromPosition, int targetPosition);

        void onItemMoved(int from, int to);
    }
}
