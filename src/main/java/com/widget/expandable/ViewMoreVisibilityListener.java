/*
 * Layout-change listener that decides again, after every layout of the host view, whether the
 * view_more control is visible.
 */
package com.widget.expandable;

import android.view.View;

import com.calberio.merchant.R;

class ViewMoreVisibilityListener implements View.OnLayoutChangeListener {
    final ExpandableLayout layout;

    ViewMoreVisibilityListener(ExpandableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // More than 3 lines means text beyond the collapsed limit; INVISIBLE keeps the control's
        // space, so the layout does not shift when it toggles.
        if (layout.textView.getLineCount() > 3) {
            layout.layoutView.findViewById(R.id.view_more).setVisibility(View.VISIBLE);
        } else {
            layout.layoutView.findViewById(R.id.view_more).setVisibility(View.INVISIBLE);
        }
    }
}
