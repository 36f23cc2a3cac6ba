/*
 * Reacts to the gallery settling on an item in Test2Activity. It stores the position as the
 * activity's currentIndex and rewrites the "isCheck" flag of every group so only the selected one
 * is true. It changes data only; the list is redrawn later by the scroll listener's delayed check.
 */
package com.calberio.merchant;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import org.json.JSONException;

class GalleryItemSelectListener implements GalleryLayoutManager.OnItemSelectedListener {
    final Test2Activity activity;

    GalleryItemSelectListener(Test2Activity activity){
        this.activity = activity;
    }
    @Override
    public void onItemSelected(RecyclerView recyclerView, View item, int position) {
        activity.currentIndex = position;
        try {
            for (int i=0;i<activity.groups.size();i++){
                if(position == i){
                    activity.groups.get(i).put("isCheck",true);
                }else {
                    activity.groups.get(i).put("isCheck",false);
                }
            }
            Log.e("dev","dev回调位置"+position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
