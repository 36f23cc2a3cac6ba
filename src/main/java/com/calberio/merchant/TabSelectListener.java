/*
 * Swaps the fragment in TabFragmentActivity's container when a tab is chosen, and records the
 * choice in the activity's currentFragment and fragmentTransaction fields.
 */
package com.calberio.merchant;

import android.os.Bundle;

import com.prirario.widget.TabBarView;

class TabSelectListener implements TabBarView.OnItemSelectedListener {
    final TabFragmentActivity activity;

    TabSelectListener(TabFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        activity.currentFragment = activity.fragments.get(index);
        activity.fragmentTransaction = activity.fragmentManager.beginTransaction();

        // put the selected tab's fragment into the container
        activity.fragmentTransaction.replace(activity.containerId, activity.fragments.get(index));
        // tabIds holds the indexes already opened. For a new index, the fragment gets a "title"
        // argument from tabTitles and the transaction goes on the back stack; a repeat selection
        // only replaces. For example, choosing tab 2, then 0, then 2 again adds back stack entries
        // for 2 and 0 only.
        if (!activity.tabIds.contains(index)) {
            activity.tabIds.add(index);
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.tabTitles[index]);
            activity.fragments.get(index).setArguments(bundle);
            activity.fragmentTransaction.addToBackStack(null);
        }
        activity.fragmentTransaction.commit();
    }
}
