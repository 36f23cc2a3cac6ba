/*
 * Adapter observer that scrolls the list to position 0 when data is inserted into a
 * RecyclerArrayAdapter that has headers and held no data before.
 */
package com.widget.refresh.observer;

import androidx.recyclerview.widget.RecyclerView;

import com.widget.ycrefreshviewlib.adapter.RecyclerArrayAdapter;

public class ScrollToTopObserver extends RecyclerView.AdapterDataObserver {

    private RecyclerView recyclerView;

    public ScrollToTopObserver(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (recyclerView.getAdapter() instanceof RecyclerArrayAdapter){
            RecyclerArrayAdapter adapter = (RecyclerArrayAdapter) recyclerView.getAdapter();
            int header = adapter.getHeaderCount();
            int data = adapter.getCount();
            // getCount already includes the new items, so it equals itemCount only when the list
            // was empty before. With one header, 0 items and 10 inserted, 10 == 10 triggers the
            // scroll; a later insert of 5 gives 15 != 5 and none.
            if (header > 0 && data == itemCount) {
                //支持带有Header的情况下,Adapter数据从0添加第一条数据时,自动滚动到顶部
                recyclerView.scrollToPosition(0);
            }
        }
    }

}
