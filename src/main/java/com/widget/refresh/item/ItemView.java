/*
 * RecyclerArrayAdapter calls onCreateView once for each new holder and onBindView on every bind.
 */
package com.widget.refresh.item;

import android.view.View;
import android.view.ViewGroup;

/**
 * A header or footer of a RecyclerArrayAdapter: makes its view, then binds it.
 */
public interface ItemView {

    View onCreateView(ViewGroup parent);

    void onBindView(View view);
}
