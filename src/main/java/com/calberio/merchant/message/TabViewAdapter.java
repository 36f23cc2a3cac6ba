/*
 * Supplies tab views for the all-messages tab bar, one per entry in the activity's tabTitles. Both
 * view methods inflate or reuse the same tab layout, show the text label and hide the image. They
 * differ only in the underline, which is hidden for a normal tab and shown for the selected one.
 */
package com.calberio.merchant.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calberio.merchant.R;
import com.prirario.widget.TabBarView;

class TabViewAdapter implements TabBarView.TabAdapter {

    final CommunityNewMessageAllActivity activity;

    TabViewAdapter(CommunityNewMessageAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView) {
        View view = convertView;

        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(activity);
            view = mInflater.inflate(R.layout.item_community_merchants_tab, null);
        }

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView imgTab = (ImageView) view.findViewById(R.id.tab_img);
        View bottomLine = view.findViewById(R.id.tab_line);
        // Every visibility is set explicitly because convertView may be a reused selected tab with
        // its line still showing.
        bottomLine.setVisibility(View.INVISIBLE);
        tvName.setVisibility(View.VISIBLE);
        imgTab.setVisibility(View.GONE);
        // position must stay below tabTitles.length, which is what getCount reports.
        tvName.setText(activity.tabTitles[position]);

        return view;
    }

    @Override
    public View getSelectedView(int position, View convertView) {
        View view = convertView;

        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(activity);
            view = mInflater.inflate(R.layout.item_community_merchants_tab, null);
        }

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView imgTab = (ImageView) view.findViewById(R.id.tab_img);
        View bottomLine = view.findViewById(R.id.tab_line);
        // The visible underline is the only mark of selection.
        bottomLine.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        imgTab.setVisibility(View.GONE);

        tvName.setText(activity.tabTitles[position]);

        return view;
    }

    @Override
    public int getCount() {
        return activity.tabTitles.length;
    }

    /**
     * Selection is shown through getSelectedView instead, so this does nothing.
     */
    @Override
    public void setItemChecked(View view, boolean checked) {

    }
}
