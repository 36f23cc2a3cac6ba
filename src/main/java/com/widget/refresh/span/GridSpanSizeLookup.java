/*
 * Span lookup for a grid that has header views first and footer views last: headers and footers
 * fill the whole row, and data items take one span. The constructor keeps references to the lists,
 * so later changes to them count without building a new lookup.
 */
package com.widget.refresh.span;

import androidx.recyclerview.widget.GridLayoutManager;

import com.widget.refresh.item.ItemView;

import java.util.ArrayList;
import java.util.List;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private int spanCount;
    private ArrayList<ItemView> headerViews;
    private ArrayList<ItemView> footerViews;
    private List<Object> dataList;

    public GridSpanSizeLookup(int spanCount, ArrayList<ItemView> headerViews, ArrayList<ItemView> footerViews, List<Object> dataList) {
        this.spanCount = spanCount;
        this.headerViews = headerViews;
        this.footerViews = footerViews;
        this.dataList = dataList;
    }

    @Override
    public int getSpanSize(int position) {
        // With 2 headers, 5 data items and spanCount 3, positions 0 and 1 return 3, 2 to 6 return
        // 1, and 7 onward return 3.
        if (headerViews.size() != 0 && position < headerViews.size()) {
            return spanCount;
        }

        // A position at or past headers plus data falls in the footer range and gets the full row.
        if (footerViews.size() != 0 && position - headerViews.size() - dataList.size() >= 0) {
            return spanCount;
        } else {
            return 1;
        }
    }
}
