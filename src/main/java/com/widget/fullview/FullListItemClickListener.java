/*
 * Passes item clicks from the inner list unchanged to the full view's listener. It is installed by
 * setOnListener, which sets that listener at the same time.
 */
package com.widget.fullview;

import android.view.View;
import android.widget.AdapterView;

class FullListItemClickListener implements AdapterView.OnItemClickListener {
    final FullListView fullList;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fullList.listener.onItemClick(parent, view, position, id);
    }

    FullListItemClickListener(FullListView fullListView) {
        fullList = fullListView;
    }
}
