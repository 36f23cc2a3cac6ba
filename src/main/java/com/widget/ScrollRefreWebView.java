/*
 * Adds nothing to WebView beyond the three standard constructors, so it can be named in layouts
 * and held as its own type. Inflating from XML uses the two-argument form.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The order pages' WebView inside a SwipeRefreshLayout; the pull-to-refresh callbacks read its
 * scroll position.
 */
public class ScrollRefreWebView extends WebView {

    public ScrollRefreWebView(Context context) {
        super(context);
    }

    public ScrollRefreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRefreWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
