/*
 * TextView whose line limit switches between a collapsed value of 3 and an expanded value of 100,
 * with an expanded flag kept in step by the setMaxLines override. Text is centred and starts
 * collapsed.
 */
package com.widget.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ExpandableTextView extends TextView{

    private static int collapsedLines = 3;
    private static int expandedLines = 100;
    /**
     * Holds the current limit; setMaxLines tests this field, not its argument, so callers assign
     * it before calling.
     */
    private int maxLines = collapsedLines;
    private boolean expanded = false;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setMaxLines(maxLines);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLineCount() <= collapsedLines) {
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Toggles on each call whatever the argument: 3 becomes 100 and any other value becomes 3, so
     * after setMaxLine(5) one call gives 3.
     */
    public void setExpandable(boolean expandable) {
        if (maxLines == collapsedLines) {
            maxLines = expandedLines;
            setMaxLines(maxLines);
        } else {
            maxLines = collapsedLines;
            setMaxLines(maxLines);
        }
    }

    public void setMaxLine(int line)
    {
        maxLines = line;
        setMaxLines(maxLines);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Only exactly 100 counts as expanded, so setMaxLine(50) leaves isExpanded false.
        if (maxLines == expandedLines) {
            expanded = true;
        } else {
            expanded = false;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (!isClickable()) {
            setClickable(true);
        }
        super.setOnClickListener(l);
    }

    public boolean isExpanded() {
        return this.expanded;
    }
}
