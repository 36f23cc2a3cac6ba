/*
 * Stacks a RecyclerView and an empty-state container in a FrameLayout, and showEmpty and
 * showContent make exactly one of them visible. setAdapter hands this view to an
 * EmptyStateObserver and the list to a ScrollToTopObserver, both registered on the adapter.
 */
package com.widget.ycrefreshviewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.widget.refresh.observer.EmptyStateObserver;
import com.widget.refresh.observer.ScrollToTopObserver;

/**
 * A vertical RecyclerView with an empty view in its place: after each change of the adapter's
 * data the empty view shows when no data item is left, the list otherwise.
 */
public class YCRefreshView extends FrameLayout {

    private RecyclerView recyclerView;
    private FrameLayout emptyView;

    public YCRefreshView(Context context) {
        super(context);
        init(context);
    }

    public YCRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Both children fill the frame. The empty container is added second, so it draws on top
        // when visible.
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new FrameLayout(context);
        // Starts hidden, so the list shows before any adapter is set.
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** What the empty state shows. */
    public void setEmptyView(View view) {
        // Holds only one empty view; a later call replaces the earlier one.
        emptyView.removeAllViews();
        emptyView.addView(view);
    }

    /**
     * Shows the list with this adapter; from now on data changes switch the empty state, and the
     * first data item added under headers scrolls the list to the top.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // Each call registers a new pair of observers on the adapter passed in.
        adapter.registerAdapterDataObserver(new EmptyStateObserver(this));
        adapter.registerAdapterDataObserver(new ScrollToTopObserver(recyclerView));
        // Starts on the list whatever the adapter's current count is; the empty state appears only
        // after a data change.
        showContent();
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showContent() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
