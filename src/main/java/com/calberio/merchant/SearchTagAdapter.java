/*
 * Supplies SearchActivity's search tags to a FlowLayout as items with a blue background and white
 * text. Tapping a tag copies its text into the search box and runs the search.
 */
package com.calberio.merchant;

import android.graphics.Color;

import com.widget.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feeds search tags to FlowLayout. Each element is an object with a "name"; any other element
 * shows as its own text.
 */
class SearchTagAdapter implements FlowLayout.Adapter {
    final SearchActivity activity;
    final JSONArray tags;

    SearchTagAdapter(SearchActivity activity, JSONArray tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public void onTagClick(int position) {
        // The item is rebuilt only to read its text, so the search uses exactly the text the tag
        // displays.
        activity.searchEdit.setText(createTagItem(position).text);
        activity.search();
    }

    @Override
    public FlowLayout.TagItem createTagItem(int position) {
        JSONObject data = tags.optJSONObject(position);
        FlowLayout.TagItem item = new FlowLayout.TagItem();
        int bg = 0;
        int fg = 0;
        // Both strings are valid colors, so bg and fg do not keep their 0 defaults.
        try {
            bg = Color.parseColor("#1168fb");
            fg = Color.parseColor("#FFFFFF");
        } catch (Exception e) {
            e.printStackTrace();
        }

        item.backgroundColor = bg;
        item.textColor = fg;

        // For tags ["coffee", {"name":"tea"}], position 0 gives "coffee" and position 1 gives
        // "tea". An object without "name" gives an empty string.
        if (data != null) {
            item.text = data.optString("name");
        } else {
            item.text = tags.optString(position);
        }

        return item;
    }

    @Override
    public int getCount() {
        // A null array gives no tags.
        return tags == null ? 0 : tags.length();
    }
}
