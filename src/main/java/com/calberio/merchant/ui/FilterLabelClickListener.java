/*
 * Makes a label click a single choice within its group: every item's isCheck is cleared, the
 * clicked one is set, and the dialog's group list is refreshed so all grids redraw.
 */
package com.calberio.merchant.ui;

import android.view.View;

import org.json.JSONException;

class FilterLabelClickListener implements View.OnClickListener {

    final int position;
    final FilterLabelAdapter adapter;

    FilterLabelClickListener(FilterLabelAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < adapter.items.length(); i ++) {
            try {
                adapter.items.optJSONObject(i).put("isCheck", false);
                // Clearing and setting happen in one pass: clicking position 1 of three items
                // leaves false, true, false, and clicking a selected label keeps it selected.
                if (position == i) {
                    adapter.items.optJSONObject(i).put("isCheck", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Notifies the dialog's group adapter, not this label adapter, so rows rebuild their grids
        // from the edited objects.
        adapter.groupAdapter.filterDialog.adapter.notifyDataSetChanged();
    }
}
