/*
 * Lays out one flat position range as headers, then data items, then footers, and maps each
 * position back to its section by subtracting the sizes of the sections before it. The view type
 * of a header or footer encodes its index in that list, so onCreateViewHolder can find the
 * ItemView from the type alone. Data items share one type and are created and bound by the
 * subclass. Every mutator notifies with the position shifted past the headers.
 */
package com.widget.ycrefreshviewlib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.widget.refresh.item.ItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of data items, laid after the header views and before the footer views.
 * Subclasses make and bind the data items' holders; headers and footers bind themselves.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of header i is HEADER_TYPE + i, of footer i FOOTER_TYPE + i; data items use 0. */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    /**
     * Half of MIN_VALUE leaves 2^30 header types below the start of the footer range, so the two
     * ranges stay apart for any real header count.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private final List<T> objects = new ArrayList<>();
    private final ArrayList<ItemView> headers = new ArrayList<>();
    private final ArrayList<ItemView> footers = new ArrayList<>();

    public void addHeader(ItemView view) {
        headers.add(view);
        // The new header's position equals its index, since headers come first; the data items and
        // footers after it shift down by one.
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        // Footers come last, so the newest footer sits at the final position.
        notifyItemInserted(getItemCount() - 1);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /** Number of data items, without headers and footers. */
    public int getCount() {
        return objects.size();
    }

    /** Adapter position of the first data item: it follows the headers. */
    public int getDataStartPosition() {
        return headers.size();
    }

    public void add(T object) {
        objects.add(object);
        // Example: with 2 headers and 3 data items after the add, the new item's position is 2 + 3
        // - 1 = 4.
        notifyItemInserted(headers.size() + objects.size() - 1);
    }

    /** Removes the data item at position (counted among the data items). */
    public void remove(int position) {
        // List.remove throws IndexOutOfBoundsException for an index outside the data items, before
        // anything is notified.
        objects.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + objects.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        // Negative while the position is inside the data block. For example, with 1 header and 3
        // items, position 5 gives footer 5 - 1 - 3 = 1.
        int footer = position - headers.size() - objects.size();
        if (footer >= 0) {
            return FOOTER_TYPE + footer;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header types count up from HEADER_TYPE; e.g. type HEADER_TYPE + 1 creates the view of
        // headers.get(1).
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            return new ItemViewHolder(headers.get(viewType - HEADER_TYPE).onCreateView(parent));
        }
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
            return new ItemViewHolder(footers.get(viewType - FOOTER_TYPE).onCreateView(parent));
        }
        // Any type outside both ranges, which is type 0, goes to the subclass.
        return onCreateDataViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int footer = position - headers.size() - objects.size();
        if (footer >= 0) {
            footers.get(footer).onBindView(holder.itemView);
            return;
        }
        // Converts the position to a data index by dropping the header count.
        onBindData(holder, objects.get(position - headers.size()));
    }

    /** Makes the holder of a data item. */
    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent);

    /** Shows a data item in its holder. */
    public abstract void onBindData(RecyclerView.ViewHolder holder, T item);

    /** Holder of a header or footer view. */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
