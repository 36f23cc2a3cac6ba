/*
 * Watches the list's adapter. On each data change it lets the list build its footer if that is
 * still missing, then tells the data listener whether the adapter now has items or is empty.
 */
package com.widget.fullview;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    final ReadmoreListView listView;

    @Override
    public void onChanged() {
        super.onChanged();
        // Runs before the listener is told, so the footer exists by the time the first items are
        // reported.
        this.listView.initFooter();
        if (this.listView.dataListener != null) {
            if (this.listView.adapter.getCount() > 0) {
                this.listView.dataListener.onHasData();
            } else {
                this.listView.dataListener.onNoData();
            }
        }
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }

    AdapterDataObserver(ReadmoreListView readmoreListView) {
        this.listView = readmoreListView;
    }
}
