/*
 * Runs SearchActivity.search when the keyboard's search action is pressed.
 */
package com.calberio.merchant;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.search();
            // Returning true consumes the action, and any other action returns false so the
            // TextView's default handling runs.
            return true;
        }
        return false;
    }
}
