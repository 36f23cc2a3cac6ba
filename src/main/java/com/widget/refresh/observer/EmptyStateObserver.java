/*
 * Adapter observer that switches a YCRefreshView between its empty and content states whenever the
 * data count may have changed. Inserts and changes that start at header or footer positions of a
 * RecyclerArrayAdapter are ignored. Moves and full data changes always recheck.
 */
package com.widget.refresh.observer;

import androidx.recyclerview.widget.RecyclerView;

import com.widget.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import com.widget.ycrefreshviewlib.view.YCRefreshView;

public class EmptyStateObserver extends RecyclerView.AdapterDataObserver {

    private YCRefreshView refreshView;

    /**
     * Captured once in the constructor; it stays null when the view's adapter was not a
     * RecyclerArrayAdapter at that moment, and isHeaderOrFooter then always returns false.
     */
    private RecyclerArrayAdapter adapter;

    public EmptyStateObserver(YCRefreshView refreshView) {
        this.refreshView = refreshView;
        if (refreshView.getAdapter() instanceof RecyclerArrayAdapter)
            this.adapter = (RecyclerArrayAdapter) refreshView.getAdapter();

    }

    /**
     * Data occupies positions from getDataStartPosition up to that value plus getCount, exclusive.
     * With start 1 and count 5, position 0 is a header, 1 to 5 are data and 6 or more are footers.
     */
    private boolean isHeaderOrFooter(int position) {

        return adapter != null && (position < adapter.getDataStartPosition() || position >= adapter.getDataStartPosition() + adapter.getCount());

    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        if (!isHeaderOrFooter(positionStart)) {
            updateEmptyView();
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        // The count is already without the removed items, so removing the last data item looks
        // like a footer change; no data left always re-evaluates.
        if (!isHeaderOrFooter(positionStart) || adapter.getCount() == 0) {
            updateEmptyView();
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        if (!isHeaderOrFooter(positionStart)) {
            updateEmptyView();
        }
    }

    /**
     * Reads the adapter again on each call. For a RecyclerArrayAdapter only data items count;
     * otherwise getItemCount counts every item, so a header in a plain adapter keeps the content
     * state.
     */
    private void updateEmptyView() {
        final int dataCount;
        if (refreshView.getAdapter() instanceof RecyclerArrayAdapter) {
            dataCount = ((RecyclerArrayAdapter) refreshView.getAdapter()).getCount();
        } else {
            dataCount = refreshView.getAdapter().getItemCount();
        }

        if (dataCount == 0) {
            refreshView.showEmpty();
        } else {
            refreshView.showContent();
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        updateEmptyView();
    }

    @Override
    public void onChanged() {
        super.onChanged();
        updateEmptyView();
    }
}
