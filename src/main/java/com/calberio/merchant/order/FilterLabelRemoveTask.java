/*
 * Click handler for the delete icon on one filter label in GoodsOrderFragment2. It finds the
 * option object behind the label inside the fragment's filterData, unchecks it, checks that
 * group's code -1 option, drops the label view and calls pushFilterToWeb to send the updated
 * selection to the page.
 */
package com.calberio.merchant.order;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

class FilterLabelRemoveTask implements View.OnClickListener {

    final GoodsOrderFragment2 fragment;
    final JSONArray labels;
    final int position;
    final View labelView;

    FilterLabelRemoveTask(GoodsOrderFragment2 fragment, JSONArray array, int index, View view) {
        this.fragment = fragment;
        labels = array;
        position = index;
        labelView = view;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < fragment.filterData.length(); i++) {
            // A group with no item array is skipped, since optJSONArray returns null for it.
            if (fragment.filterData.optJSONObject(i).optJSONArray("item") == null) continue;
            for (int j = 0; j < fragment.filterData.optJSONObject(i).optJSONArray("item").length(); j++) {
                // The code -1 option is excluded from matching, so it can only be turned on here,
                // never off.
                if (fragment.filterData.optJSONObject(i).optJSONArray("item").optJSONObject(j).optInt("code") != -1) {
                    // Reference comparison: a match needs the label's array to share option
                    // objects with filterData, so labels must have been built from the current
                    // filterData.
                    if (fragment.filterData.optJSONObject(i).optJSONArray("item").optJSONObject(j) == labels.optJSONObject(position)) {
                        try {
                            fragment.filterData.optJSONObject(i).optJSONArray("item").optJSONObject(j).put("isCheck", false);
                            // Turning the -1 option back on keeps the group from being left with
                            // nothing checked; a group whose only selection is removed reports its
                            // -1 default afterwards.
                            for (int k = 0; k < fragment.filterData.optJSONObject(i).optJSONArray("item").length(); k++) {
                                if (fragment.filterData.optJSONObject(i).optJSONArray("item").optJSONObject(k).optInt("code") == -1) {
                                    fragment.filterData.optJSONObject(i).optJSONArray("item").optJSONObject(k).put("isCheck", true);
                                }
                            }
                            fragment.labelLayout.removeView(labelView);
                            // The page update runs only after the data and label changes are both
                            // done.
                            fragment.pushFilterToWeb();
                        } catch (JSONException e) {
                            // A failed put skips the label removal and the page update.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
