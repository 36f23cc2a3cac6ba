/*
 * Arranges child views in rows that wrap, with an 8dp gap between tags and between rows, and
 * builds those children itself from an Adapter. refresh() turns each adapter item into a padded,
 * rounded TextView whose tap reports its index back to the adapter. onMeasure and onLayout walk
 * the children with the same fitting rule, so their row breaks agree. Aligning a row to the left
 * or right edge happens only at layout time.
 */
package com.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays tag views in rows and starts a new row when the next tag does not fit the width.
 * refresh() builds one rounded TextView per adapter item; a tap calls Adapter.onTagClick.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Read only in onLayout; it changes where a row starts, not where rows break.
     */
    private boolean startWithLeft = true;
    private Adapter adapter;
    private int cornerRadius;
    /**
     * 8dp in pixels. It is both the gap between tags and rows and the base of the tag padding.
     */
    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /** True lines each row up on the left edge, false on the right edge. */
    public void setStartWithLeft(boolean startWithLeft) {
        this.startWithLeft = startWithLeft;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /** Corner radius of the tag backgrounds in px, used by the next refresh(). */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /** Replaces the tag views with one per adapter item. */
    public void refresh() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Horizontal padding is 1.5 gaps and vertical padding half a gap; with spacing 22px that
        // gives 33px and 11px.
        int paddingH = spacing + spacing / 2;
        int paddingV = spacing / 2;
        for (int i = 0; i < adapter.getCount(); i++) {
            TagItem item = adapter.createTagItem(i);
            TextView tagView = new TextView(getContext());
            tagView.setText(item.text);
            tagView.setTextColor(item.textColor);
            GradientDrawable background = new GradientDrawable();
            background.setColor(item.backgroundColor);
            background.setCornerRadius(cornerRadius);
            tagView.setBackground(background);
            tagView.setPadding(paddingH, paddingV, paddingH, paddingV);
            // Each listener captures the adapter and index at build time, so refresh() must run
            // again after the data changes for taps to report matching positions.
            tagView.setOnClickListener(new TagClickListener(adapter, i));
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // A row breaks only if it already holds a tag, so a tag wider than maxWidth still gets
            // a row of its own. Example: maxWidth 300, spacing 20, a row at 200 and a child of 90
            // give 200 + 20 + 90 = 310 > 300, so a new row starts.
            if (rowWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED && rowWidth + spacing + childWidth > maxWidth) {
                // Adds the finished row's height plus one gap; the last row is added after the
                // loop, with no trailing gap.
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given size. Otherwise the widest row plus padding is clamped by
        // resolveSize to any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final bounds, which can differ from the measured width, so rows are broken
        // again here with the rule onMeasure uses.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int rowStart = 0;
        while (rowStart < getChildCount()) {
            // Finds the children that fit on this row, then places them.
            int rowEnd = rowStart;
            int rowWidth = 0;
            int rowHeight = 0;
            while (rowEnd < getChildCount()) {
                View child = getChildAt(rowEnd);
                if (child.getVisibility() != GONE) {
                    int next = rowWidth + (rowWidth > 0 ? spacing : 0) + child.getMeasuredWidth();
                    // Same rule as measuring: an overflowing child closes the row unless the row
                    // is still empty. GONE children fall inside the row's index range but add no
                    // width.
                    if (rowWidth > 0 && next > maxWidth) {
                        break;
                    }
                    rowWidth = next;
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                }
                rowEnd++;
            }
            // Right alignment shifts the row by its unused width; e.g. maxWidth 300 and rowWidth
            // 250 start it at paddingLeft + 50.
            int left = startWithLeft ? getPaddingLeft() : getPaddingLeft() + maxWidth - rowWidth;
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + spacing;
            }
            // Each row takes at least one child, because the first child never breaks, so rowStart
            // always advances and the outer loop ends.
            top += rowHeight + spacing;
            rowStart = rowEnd;
        }
    }

    /** Supplies the tags shown by refresh() and hears their taps. */
    public interface Adapter {
        void onTagClick(int position);

        /**
         * Called once for each index from 0 to getCount() - 1 during refresh(). The result's
         * fields are read directly, so it must not be null.
         */
        TagItem createTagItem(int position);

        int getCount();
    }

    /** One tag: its text and colours. */
    public static class TagItem {
        public int backgroundColor;
        public int textColor;
        public String text;
    }
}
