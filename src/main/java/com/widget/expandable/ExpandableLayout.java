/*
 * Wraps an inflated layout holding an ExpandableTextView and a view_more control, and shows that
 * control only when the text runs past three lines. init inflates the layout into this view. It
 * wires ViewMoreClickListener to toggle the line limit, and when no lines are measured yet it adds
 * ViewMoreVisibilityListener to decide visibility after each layout. setText applies the text at a
 * fixed size, which is smaller when setIsPush was called first. setLinkedHtml renders HTML into a
 * given TextView with its links swapped for LinkSpan, and extractUrls is a standalone regex
 * helper.
 */
package com.widget.expandable;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calberio.merchant.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandableLayout extends LinearLayout {

    Context context;
    ExpandableTextView textView;
    View layoutView;
    /**
     * Picks which arrow and label ViewMoreClickListener shows; it starts false and that listener
     * flips it on each click, apart from the text view's own expanded flag.
     */
    boolean expanded;
    String text = "";
    private boolean isPush;

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ExpandableLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        // Inflating with this as root attaches the layout's children to this view, so layoutView
        // refers to this view and the findViewById calls search its children.
        layoutView = LinearLayout.inflate(context, R.layout.expandable_text_layout, this);
        textView = layoutView.findViewById(R.id.expandText);
        layoutView.findViewById(R.id.view_more).setOnClickListener(new ViewMoreClickListener(this));
        // Right after inflation the text is usually not laid out, so the line count is 0 and
        // visibility is left to a listener that rechecks on every layout pass; the 3 matches the
        // collapsed limit in ExpandableTextView.
        if (textView.getLineCount() == 0) {
            textView.addOnLayoutChangeListener(new ViewMoreVisibilityListener(this));
        } else if (textView.getLineCount() > 3) {
            layoutView.findViewById(R.id.view_more).setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the control's space reserved.
            layoutView.findViewById(R.id.view_more).setVisibility(INVISIBLE);
        }
    }

    public ExpandableTextView getTextView() {
        return textView;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public interface OnTextClickListener {
        void onClick(View v);
    }

    OnTextClickListener textClickListener;

    public void setOnTextClickLisenter(OnTextClickListener listener) {
        this.textClickListener = listener;
    }

    /**
     * Size 16 uses the scaled-pixel unit of the one-argument setTextSize. In push mode it is
     * replaced by 14 dip, and the view's layout params become wrap_content RelativeLayout params
     * with no top margin, so setIsPush must be called before setText to take effect.
     */
    public void setText(String s) {
        textView.setText(s);
        textView.setTextSize(16);
        if (isPush) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 0;
            textView.setLayoutParams(params);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextGravity(int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    /**
     * The textView parameter shadows the field, so this works on whatever TextView is passed in.
     * The HTML is parsed and LinkMovementMethod makes spans tappable. Each URLSpan is then
     * recreated as a LinkSpan over the same start and end. clearSpans on the copy drops every
     * other span as well, so styling from the HTML does not survive.
     */
    public void setLinkedHtml(String string, TextView textView) {
        Spannable spanned = (Spannable) Html.fromHtml(string);
        textView.setText(spanned);

        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans(); // should clear old spans
            for (URLSpan url : urls) {
                LinkSpan myURLSpan = new LinkSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
        invalidate();
    }

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String REGEX = "((http|https)://|www)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";

        Pattern p = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        while (m.find()) {
            result.add((m.group().indexOf("www") == 0) ? "http://" + m.group() : m.group());
        }

        return result;
    }

    /**
     * Takes the place of URLSpan, so a tap reaches onClick here instead of opening the URL; it
     * only writes the URL to standard output.
     */
    private class LinkSpan extends ClickableSpan {
        private String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            System.out.println("===" + url);
        }
    }
}
