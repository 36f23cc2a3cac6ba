/*
 * List adapter for MineFragment's menu that reads rows from the fragment's shared items array.
 * Each row's JSON carries a type under MineAdapter.KEY_ITEM_TYPE. getItemViewType reports that
 * type so the list recycles only views of the same type. When no view is reused, getView inflates
 * the matching MineAdapter layout, then binds the row through the MineAdapter stored as the view's
 * tag.
 */
package com.calberio.merchant.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calberio.merchant.R;

import org.json.JSONObject;

class MineMenuAdapter extends BaseAdapter {
    final MineFragment fragment;

    MineMenuAdapter(MineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public int getCount() {
        if (fragment.items != null && fragment.items.length() != 0)
            return fragment.items.length();
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public int getItemViewType(int position) {
        if (fragment.items != null) {
            // Out-of-range positions, including the one past the last row that getView asks about,
            // count as type 0.
            if (position >= fragment.items.length())
                return 0;
            JSONObject item = fragment.items.optJSONObject(position);
            if (item != null) {
                return item.optInt(MineFragment.MineAdapter.KEY_ITEM_TYPE);
            }
        }
        return 0;
    }

    /**
     * Fixed at 5; every type value read from the items must fall in 0..4, as ListView requires of
     * view types.
     */
    public int getViewTypeCount() {
        return 5;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject item = fragment.items.optJSONObject(position);
        if (item != null) {
            int itemType = item.optInt(MineFragment.MineAdapter.KEY_ITEM_TYPE);
            if (convertView == null) {
                switch (itemType) {
                    case MineFragment.MineAdapter.TYPE_USER_INFO:
                        convertView = fragment.new MineAdapter(fragment.activity, R.layout.item_mine_user).getView();
                        break;

                    case MineFragment.MineAdapter.TYPE_DIVIDER:
                        convertView = fragment.new MineAdapter(fragment.activity, R.layout.item_mine_divider).getView();
                        break;

                    case MineFragment.MineAdapter.TYPE_SETTING_ITEM:
                        convertView = fragment.new MineAdapter(fragment.activity, R.layout.item_mine_item).getView();
                        break;

                    case MineFragment.MineAdapter.TYPE_ACCOUNT_ACTIONS:
                        convertView = fragment.new MineAdapter(fragment.activity, R.layout.item_mine_menu).getView();
                        break;
                }
            }
            ((MineFragment.MineAdapter) convertView.getTag()).bindItem(position, item, getItemViewType(position + 1) == itemType);
        }
        return convertView;
    }
}
