/*
 * When focusOnSelect is set, keeps tab check marks in step with focus. A tab that loses focus is
 * unchecked, and a tab that gains focus is checked. The exception is arriving by the up key on a
 * tab that is not the current one: focus is sent back to the current tab instead.
 */
package com.prirario.widget;

import android.view.KeyEvent;
import android.view.View;

class TabBarFocusChangeListener implements View.OnFocusChangeListener {
    final TabBarView tabBar;

    TabBarFocusChangeListener(TabBarView tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        System.out.println("setOnFocusChangeListener===" + hasFocus + " "
                + v.getId());
        if (!tabBar.focusOnSelect) {
            return;
        }
        if (hasFocus) {
            if (tabBar.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // View ids are compared with tab positions, so each tab child's id must equal its
                // index.
                if (v.getId() != tabBar.getCurrentPosition()) {
                    tabBar.getChildAt(tabBar.getCurrentPosition()).requestFocus();
                    tabBar.adapter.setItemChecked(v, false);
                } else {
                    tabBar.adapter.setItemChecked(v, true);
                }
            } else {
                // Other directions select the focused tab only when focusSelectable is set.
                if (tabBar.focusSelectable) {
                    tabBar.updateSelection(v.getId(), true);
                }
                tabBar.adapter.setItemChecked(v, true);
            }
        } else {

            tabBar.adapter.setItemChecked(v, hasFocus);
        }
    }
}
