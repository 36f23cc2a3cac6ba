/*
 * Adds no behaviour of its own. Both constructors just pass their arguments to StaticGridView, so
 * any layout rule lives there.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.prirario.widget.StaticGridView;

/**
 * A grid that shows all its rows at full height inside a scrolling parent.
 */
public class NoScrollGridView extends StaticGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
