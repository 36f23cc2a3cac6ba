/*
 * Builds the tab bar's item views for MainActivity by reading its tab titles, icon lists and
 * fragment list, and writes back the head image view and its URL. Position 2 uses the item_mine
 * layout with the user's head image, and every other position uses item_tab_main with a title and
 * an icon. getView draws the normal look and getSelectedView draws the selected look, and both
 * reuse the passed view when it isn't null.
 */
package com.calberio.merchant;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.AppPreferences;
import com.utils.ImageLoader;
import com.prirario.DensityUtils;
import com.prirario.widget.TabBarView;

import org.json.JSONObject;

class MainTabAdapter implements TabBarView.TabAdapter {
    final MainActivity activity;

    MainTabAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view) {
        // the third tab shows the user's head image
        if (position == 2) {
            if (view == null) {
                view = ViewGroup.inflate(activity, R.layout.item_mine, null);
            }
            ViewGroup viewGroup = (ViewGroup)view;
            View userLayout = viewGroup.findViewById(R.id.user_layout);
            userLayout.setBackgroundResource(this.activity.normalTabIcons.get(position));
            // Stored on the activity on every call, so the field always points at the view now in
            // the bar, even when the load below is skipped.
            this.activity.headImage = ((ImageView)viewGroup.findViewById(R.id.user_img));
            JSONObject json = AppPreferences.getUserInfo(this.activity);
            // optJSONObject returns null when "user" is missing, and the next line would then
            // throw NullPointerException. A missing head_img reads as an empty string.
            json = json.optJSONObject("user");
            String headImg = json.optString("head_img");
            // headImageUrl works as a cache, so the image reloads only when the URL changes and
            // redrawing the tab doesn't fetch it again. headImageUrl must be non-null here.
            if (!this.activity.headImageUrl.equals(headImg)) {
                this.activity.headImageUrl = headImg;
                ImageLoader.loadImage(this.activity.headImageUrl, this.activity.headImage, DensityUtils.dipToPx(activity, 1000.0F),R.drawable.icon_user_place);
            }
        } else {
            if (view == null) {
                view = ViewGroup.inflate(activity, R.layout.item_tab_main, null);
            }
            ViewGroup viewGroup = (ViewGroup)view;
            ((TextView)viewGroup.findViewById(R.id.textView)).setTextColor(activity.getResources().getColor(R.color.colorTabTextNor));
            ((TextView)viewGroup.findViewById(R.id.textView)).setText(this.activity.tabTitles[position]);
            ((ImageView)viewGroup.findViewById(R.id.imageView)).setImageResource(this.activity.normalTabIcons.get(position));
        }
        return view;
    }

    @Override
    public View getSelectedView(int position, View view) {
        if (position == 2) {
            if (view == null) {
                view = ViewGroup.inflate(activity, R.layout.item_mine, null);
            }
            ViewGroup viewGroup = (ViewGroup)view;
            View userLayout = viewGroup.findViewById(R.id.user_layout);
            // Only the background changes in the selected state, and the head image set in getView
            // stays.
            userLayout.setBackgroundResource(this.activity.selectedTabIcons.get(position));
        } else {
            if (view == null) {
                view = ViewGroup.inflate(activity, R.layout.item_tab_main, null);
            }
            ViewGroup viewGroup = (ViewGroup)view;
            ((TextView)viewGroup.findViewById(R.id.textView)).setTextColor(this.activity.getResources().getColor(R.color.colorTabTextPre));
            ((TextView)viewGroup.findViewById(R.id.textView)).setText(this.activity.tabTitles[position]);
            ((ImageView)viewGroup.findViewById(R.id.imageView)).setImageResource(this.activity.selectedTabIcons.get(position));
        }
        return view;
    }

    @Override
    public int getCount() {
        // With no fragment list yet, the bar has no tabs.
        if (this.activity.fragments == null) {
            return 0;
        }
        return this.activity.fragments.size();
    }

    /**
     * Left empty because the checked look comes from getSelectedView, not from changing the view
     * here.
     */
    @Override
    public void setItemChecked(View view, boolean checked) {}
}
