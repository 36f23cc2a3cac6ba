package com.widget.fullview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards item clicks to the FullListListener. The position counts header rows.
 */
class FullListItemClickListener implements AdapterView.OnItemClickListener {
    final FullListView fullList;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        fullList.listener.onItemClick(adapterView, view, i, j);
    }

    FullListItemClickListener(FullListView fullListView) {
        fullList = fullListView;
    }
}
