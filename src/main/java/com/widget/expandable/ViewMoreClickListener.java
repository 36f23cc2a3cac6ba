/*
 * Click handler for the view_more control: it toggles the text's line limit, then sets the arrow
 * drawable and label from the layout's own expanded flag before flipping that flag.
 */
package com.widget.expandable;

import android.view.View;
import android.widget.TextView;

import com.calberio.merchant.R;

class ViewMoreClickListener implements View.OnClickListener {
    final ExpandableLayout layout;

    ViewMoreClickListener(ExpandableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.textView.setExpandable(true);
        // The flag still holds the state from before this click: false means the text was just
        // expanded, so the up arrow and the desc_shrinkup label are shown.
        if(layout.expanded)
        {
            layout.layoutView.findViewById(R.id.view_arrow).setBackgroundResource(R.drawable.icon_read_more_down);
            ((TextView)layout.layoutView.findViewById(R.id.text_more)).setText(layout.context.getString(R.string.desc_spread));

        }else{
            layout.layoutView.findViewById(R.id.view_arrow).setBackgroundResource(R.drawable.icon_read_more_up);
            ((TextView)layout.layoutView.findViewById(R.id.text_more)).setText(layout.context.getString(R.string.desc_shrinkup));
        }
        layout.expanded = !layout.expanded;
    }
}
