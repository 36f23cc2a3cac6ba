package com.calberio.merchant.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calberio.merchant.R;

import org.json.JSONObject;

/**
 * Adapter for the menu in MineFragment. Each row's "item_type" picks its layout and view type.
 */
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

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0L;
    }

    /**
     * Returns 0 past the end of the list. getView's look-ahead from the last row therefore
     * compares against 0.
     */
    public int getItemViewType(int i) {
        if (fragment.items != null) {
            if (i >= fragment.items.length())
                return 0;
            JSONObject jsonobject = fragment.items.optJSONObject(i);
            if (jsonobject != null) {
                return jsonobject.optInt("item_type");
            }
        }
        return 0;
    }

    public int getViewTypeCount() {
        // Every "item_type" must stay in the range 0 to 4, since ListView requires view types
        // below this count.
        return 5;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // A recycled view always has the same view type, so its tag holds a MineAdapter built for
        // this layout.
        JSONObject jsonobject = fragment.items.optJSONObject(i);
        if (jsonobject != null) {
            int j = jsonobject.optInt("item_type");
            if (view == null) {
                switch (j) {
                    case 1:
                        view = fragment.new MineAdapter(fragment.activity, R.layout.item_mine_user).getView();
                        break;

                    case 2:
                        view = fragment.new MineAdapter(fragment.activity, R.layout.item_mine_divider).getView();
                        break;

                    case 3:
                        view = fragment.new MineAdapter(fragment.activity, R.layout.item_mine_item).getView();
                        break;

                    case 4:
                        view = fragment.new MineAdapter(fragment.activity, R.layout.item_mine_menu).getView();
                        break;
                }
            }
            ((MineFragment.MineAdapter) view.getTag()).bindItem(i, jsonobject, getItemViewType(i + 1) == j);
        }
        return view;
    }
}
