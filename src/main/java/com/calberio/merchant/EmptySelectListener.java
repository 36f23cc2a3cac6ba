/*
 * Gallery selection listener whose callback ignores the view and position it gets; it only keeps
 * the adapter it was built with.
 */
package com.calberio.merchant;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

/**
 * 選中無動作事件接收
 */
class EmptySelectListener implements GalleryLayoutManager.OnItemSelectedListener {
    EmptySelectListener(Test2Activity.GroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(RecyclerView recyclerView, View view, int position) {
    }
    final Test2Activity.GroupAdapter adapter;

}
