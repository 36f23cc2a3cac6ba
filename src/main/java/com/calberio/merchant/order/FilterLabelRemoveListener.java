/*
 * Click handler for the delete icon on one filter label in GoodsOrderFragment. It searches the
 * fragment's filterData groups for the option object that label was built from, unchecks it,
 * re-checks that group's code -1 option, removes the label view and then calls loadFilteredUrl so
 * the page gets the new selection.
 */
package com.calberio.merchant.order;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

class FilterLabelRemoveListener implements View.OnClickListener {

    final GoodsOrderFragment owner;
    final JSONArray labels;
    final int position;
    final View labelView;

    FilterLabelRemoveListener(GoodsOrderFragment fragment, JSONArray array, int index, View view) {
        owner = fragment;
        labels = array;
        position = index;
        labelView = view;
    }

    @Override
    public void onClick(View view) {
        for (int outer = 0; outer < owner.filterData.length(); outer++) {
            // Groups without an item array give null here and are skipped.
            if (owner.filterData.optJSONObject(outer).optJSONArray("item") == null) continue;
            for (int inner = 0; inner < owner.filterData.optJSONObject(outer).optJSONArray("item").length(); inner++) {
                // Options with code -1 are never matched, so a group's default option is never
                // unchecked by this handler.
                if (owner.filterData.optJSONObject(outer).optJSONArray("item").optJSONObject(inner).optInt("code") != -1) {
                    // Identity comparison, not equality: it matches only while labels holds the
                    // very same JSONObject instances that filterData holds, which refreshLabels
                    // guarantees when it builds the labels.
                    if (owner.filterData.optJSONObject(outer).optJSONArray("item").optJSONObject(inner) == labels.optJSONObject(position)) {
                        try {
                            owner.filterData.optJSONObject(outer).optJSONArray("item").optJSONObject(inner).put("isCheck", false);
                            // Re-checks the group's -1 option so the group falls back to it; for
                            // example, removing the only checked pay_type option leaves just the
                            // -1 option checked, and loadFilteredUrl then sends "-1" for pay_type.
                            for (int k = 0; k < owner.filterData.optJSONObject(outer).optJSONArray("item").length(); k++) {
                                if (owner.filterData.optJSONObject(outer).optJSONArray("item").optJSONObject(k).optInt("code") == -1) {
                                    owner.filterData.optJSONObject(outer).optJSONArray("item").optJSONObject(k).put("isCheck", true);
                                }
                            }
                            owner.labelLayout.removeView(labelView);
                            owner.loadFilteredUrl();
                        } catch (JSONException e) {
                            // If put throws, the label stays in place and the page is not
                            // refreshed, since both steps come after it.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
