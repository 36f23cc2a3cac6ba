/*
 * Shows one group's labels in a grid, drawing each cell from a JSON object with localized names, a
 * logo URL and an isCheck flag. Each bound cell gets a FilterLabelClickListener for its position.
 * The selected state chooses the cell background, text colour and check icon.
 */
package com.calberio.merchant.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.RequestManager;

import com.calberio.merchant.R;
import com.utils.CommonUtil;
import com.utils.ImageLoader;
import com.utils.ShadowDrawable;

import org.json.JSONArray;
import org.json.JSONObject;

class FilterLabelAdapter extends BaseAdapter {

    /**
     * The group's "item" array, possibly null; label clicks edit its objects in place.
     */
    final JSONArray items;
    /**
     * Path back to the dialog for its activity, resources and group-level adapter.
     */
    final FilterDialog.FilterGroupAdapter groupAdapter;

    FilterLabelAdapter(FilterDialog.FilterGroupAdapter groupAdapter, JSONArray items) {
        this.groupAdapter = groupAdapter;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array means an empty grid, so getView and the click listeners only run when items
        // exists.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(groupAdapter.filterDialog.activity).inflate(R.layout.item_filter_label, null);
        }
        JSONObject item = items.optJSONObject(position);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
        // A fresh listener on every bind ties the click to the position the recycled cell now
        // shows.
        layout.setOnClickListener(new FilterLabelClickListener(this, position));
        TextView labelTv = (TextView) convertView.findViewById(R.id.lable_tv);
        // A Chinese locale shows name_zh and any other shows name_en; a missing key shows an empty
        // string.
        if (RequestManager.isChinese(groupAdapter.filterDialog.activity)) {
            labelTv.setText(item.optString("name_zh"));
        } else {
            labelTv.setText(item.optString("name_en"));
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        ImageLoader.loadImage(item.optString("logo"), imageView);

        ImageView imgCheck = (ImageView) convertView.findViewById(R.id.check_img);
        // A missing isCheck reads as false, so a label starts unselected unless the data marks it.
        if (item.optBoolean("isCheck")) {
            // Selected cells get a white fill, the #f15b3a text colour and the pressed check icon;
            // unselected cells get a light blue fill, the normal text colour and icon. Shadow
            // sizes are the same in both states.
            ShadowDrawable.applyColorShadow(layout, Color.WHITE, CommonUtil.dp2px(groupAdapter.filterDialog.activity, 1.5f),
                    groupAdapter.filterDialog.getResources().getColor(R.color.colorShawow), CommonUtil.dp2px(groupAdapter.filterDialog.activity, 0.5f));
            labelTv.setTextColor(Color.parseColor("#f15b3a"));
            imgCheck.setImageResource(R.drawable.icon_filter_check_pre);
        } else {
            ShadowDrawable.applyColorShadow(layout, Color.parseColor("#eaf3ff"), CommonUtil.dp2px(groupAdapter.filterDialog.activity, 1.5f),
                    groupAdapter.filterDialog.getResources().getColor(R.color.colorShawow), CommonUtil.dp2px(groupAdapter.filterDialog.activity, 0.5f));
            labelTv.setTextColor(groupAdapter.filterDialog.getResources().getColor(R.color.colorText));
            imgCheck.setImageResource(R.drawable.icon_filter_check_nor);
        }
        return convertView;
    }
}
