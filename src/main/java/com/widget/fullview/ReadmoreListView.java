/*
 * A ListView that asks for more items when the user changes scroll state with the last row on
 * screen, or at once when the laid-out rows do not fill its height. A footer built on first need
 * shows an animated icon and hint text while loading, and can switch to a finish view when loading
 * is turned off. setAdapter registers an AdapterDataObserver that builds the footer and reports
 * whether data exists. The loading flag blocks repeat requests until finishLoadMore, resetLoadMore
 * or setRemoreable clears it.
 */
package com.widget.fullview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirario.DensityUtils;

public class ReadmoreListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * loadState is set to this in initView, and onScrollStateChanged requires this value before it
     * loads more.
     */
    private static final int STATE_READY = 3;
    /**
     * Package-visible so that AdapterDataObserver can report data and no data.
     */
    DataListener dataListener;
    private int width;
    private int height;
    private ImageView loadingIcon = null;
    private int loadState;
    private RotateAnimation upRotation;
    private RotateAnimation downRotation;
    /**
     * Sum of child heights from the last layout, compared with the list height to detect a list
     * that is too short to scroll.
     */
    private int contentHeight;
    /**
     * Set by setOnRemoreListener (true when a listener is given) and by setRemoreable. It must be
     * true before the footer is built.
     */
    private boolean enablePullLoad = true;
    /**
     * True from a triggered load until it is cleared; blocks further requests.
     */
    private boolean loading;
    private boolean paused = false;
    private LoadMoreListener loadMoreListener;
    private FrameLayout footerFrame;
    private TextView hintText;
    boolean pending = false;
    private DataSetObserver dataObserver;
    private AnimationDrawable loadingAnim;
    private LinearLayout footerContainer;
    private int hintIconRes;
    private String hintString;
    int offsetX;
    int offsetY;
    private Context context;
    /**
     * A blank footer that cannot be selected, added once with the first non-null adapter.
     */
    private View emptyFooter;
    BaseAdapter adapter;
    /**
     * Optional view shown in the footer in place of the loading row when load more is turned off.
     */
    private View finishView;

    /**
     * While a finish view is set, the frame stays visible so that view can still show, and only
     * the animation stops.
     */
    private void hideFooter() {
        if (this.footerFrame != null) {
           if(finishView==null){
               this.footerFrame.setVisibility(View.GONE);
           }
            if (this.loadingAnim != null) {
                this.loadingAnim.stop();
            }
        }
    }

    public ReadmoreListView(Context context) {
        super(context);
        initView(context);
        // Turns off the over-scroll glow on API level 9 and above.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    /**
     * The single entry point for load requests from both the scroll path and the layout path.
     * loading is set before the footer appears and before the listener is called, so a layout pass
     * caused by the footer showing cannot request again.
     */
    private void triggerLoadMore() {
        if (this.loadMoreListener != null && !this.loading && !this.paused && this.enablePullLoad) {
            this.loading = true;
            showFooter();
            this.loadMoreListener.onLoadMore();
        }
    }

    private void showFooter() {
        if (this.footerFrame != null) {
            this.footerFrame.setVisibility(View.VISIBLE);
            if (this.loadingAnim != null) {
                this.loadingAnim.start();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With no adapter or no items the check is skipped, so an empty list never asks for more.
        if (this.adapter != null && this.adapter.getCount() != 0) {
            this.contentHeight = 0;
            int i = 0;
            // Sums only attached children, meaning visible rows plus header and footer views.
            // Three rows of 100 px in an 800 px list give 300, which triggers a load.
            while (i < getChildCount()) {
                this.contentHeight += getChildAt(i).getHeight();
                i++;
            }
            // Items don't fill the list, so load more right away.
            if (this.contentHeight < getHeight() && this.enablePullLoad && !this.loading && !this.paused) {
                triggerLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Without a listener there is nothing that could load.
        if (this.loadMoreListener == null) {
            return;
        }
        // getCount includes header and footer views, so this fires on any scroll state change,
        // even the start of a new scroll, while the footer position is on screen.
        if (getLastVisiblePosition() == getCount() - 1 && this.loadState == STATE_READY) {
            triggerLoadMore();
        }
    }

    /**
     * A null adapter clears the list and turns load more off. The stored adapter and its observer
     * are kept, which lets FullListView reattach the adapter later.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(adapter);
            setRemoreable(false);
            return;
        }
        // Added only once, however many adapters are set.
        if (this.emptyFooter == null) {
            this.emptyFooter = new View(this.context);
            addFooterView(this.emptyFooter, null, false);
        }
        // The observer leaves the previous adapter before the new one takes its place.
        if (this.dataObserver != null) {
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        }
        this.adapter = adapter;
        // Runs before super.setAdapter so the footer is in place when the list first wraps the
        // adapter. It builds the footer only if the adapter already has items.
        initFooter();
        super.setAdapter(adapter);
        this.dataObserver = new AdapterDataObserver(this);
        this.adapter.registerDataSetObserver(this.dataObserver);
    }

    public void setFinishLayout(View view) {
        this.finishView = view;
    }

    public void setOnDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Setting a listener also enables load more; null disables it.
     */
    public void setOnRemoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        if (loadMoreListener != null) {
            this.enablePullLoad = true;
        } else {
            this.enablePullLoad = false;
        }
    }

    public void setReadmoreResource(int resId) {
        this.hintIconRes = resId;
    }

    public void setReadmoreText(String text) {
        this.hintString = text;
    }

    /**
     * Also clears loading, so a load still in progress is treated as finished. With a finish view
     * and a built footer, disabling hides the loading row (INVISIBLE, so it keeps its space) and
     * shows the finish view; enabling reverses this.
     */
    public void setRemoreable(boolean enabled) {
        this.enablePullLoad = enabled;
        this.loading = false;
        if (this.finishView != null && this.footerContainer != null) {
            this.footerContainer.setVisibility(enabled?View.VISIBLE:View.INVISIBLE);
            this.finishView.setVisibility(enabled?View.GONE:View.VISIBLE);
        }

    }

    /**
     * Makes the list's background, divider and selector transparent and registers the list as its
     * own scroll listener. FullListView later replaces that listener with one that passes state
     * changes back here.
     */
    private void initView(Context context) {
        this.context = context;
        this.setDividerHeight(0);
        setVerticalFadingEdgeEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(android.R.color.transparent);
        Log.v("size", "width:" + this.width + " height:" + this.height);
        setOnScrollListener(this);
        this.upRotation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.upRotation.setInterpolator(new LinearInterpolator());
        this.upRotation.setDuration(250);
        this.upRotation.setFillAfter(true);
        this.downRotation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.downRotation.setInterpolator(new LinearInterpolator());
        this.downRotation.setDuration(200);
        this.downRotation.setFillAfter(true);
        this.loadState = STATE_READY;
    }

    /**
     * Builds the footer at most once, and only when load more is enabled and the adapter has
     * items. Otherwise AdapterDataObserver retries on each data change. The hint text and icon are
     * read at this point, so setReadmoreText and setReadmoreResource have to be called first.
     */
    void initFooter() {
        if (this.enablePullLoad && this.adapter.getCount() > 0 && this.footerFrame == null) {
            this.footerFrame = new FrameLayout(this.context);
            this.footerFrame.setVisibility(View.GONE);
            this.footerFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            this.footerContainer = new LinearLayout(this.context);
            this.hintText = new TextView(this.context);
            this.hintText.setGravity(Gravity.CENTER);
            this.hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            this.hintText.setTextColor(Color.argb(255, 158, 158, 158));
            this.hintText.setText(this.hintString);
            this.loadingIcon = new ImageView(this.context);
            this.loadingIcon.setBackgroundResource(this.hintIconRes);
            // The background is cast to AnimationDrawable, so the resource from
            // setReadmoreResource needs to be an animation list.
            this.loadingAnim = (AnimationDrawable) this.loadingIcon.getBackground();
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this.context,40.0f), DensityUtils.dp2px(this.context,40.0f));
            iconParams.rightMargin = DensityUtils.dp2px(this.context,10.0f);
            this.footerContainer.addView(this.loadingIcon, iconParams);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            this.footerContainer.addView(this.hintText, textParams);
            FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            this.footerFrame.setPadding(0, DensityUtils.dp2px(this.context,5.0f), DensityUtils.dp2px(this.context,10.0f), DensityUtils.dp2px(this.context,5.0f));
            this.footerFrame.addView(this.footerContainer, centerParams);
            // The finish view shares the centred slot with the loading row and starts hidden;
            // setRemoreable switches between the two.
            if(this.finishView!=null){
                this.footerFrame.addView(this.finishView,centerParams);
                this.finishView.setVisibility(View.GONE);
            }
            // Added as not selectable, so taps on the footer are not reported as item clicks.
            addFooterView(this.footerFrame, null, false);
        }
    }

    /**
     * Ends a load from the caller's side; the next end-of-list scroll or short layout may request
     * again.
     */
    public void finishLoadMore() {
        loading = false;
        hideFooter();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public ReadmoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    private void measureView(View view) {
        ViewGroup.LayoutParams layoutParams;
        ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
        // A view without layout params is measured as full width with wrap-content height.
        if (layoutParams2 == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = layoutParams2;
        }
        int childMeasureSpec = getChildMeasureSpec(0, 0, layoutParams.width);
        int childHeight = layoutParams.height;
        // Height is fixed only when the layout gives a positive height.
        view.measure(childMeasureSpec, childHeight > 0 ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Has the same effect as finishLoadMore; FullListView.stopRefresh calls it.
     */
    public void resetLoadMore() {
        finishLoadMore();
    }

    /**
     * Told after each data change whether the adapter has any items.
     */
    interface DataListener {
        void onHasData();

        void onNoData();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
