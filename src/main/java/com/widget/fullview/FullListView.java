/*
 * Combines a swipe-to-refresh layout, a list that loads more near its end, an optional empty view,
 * and an optional tool bar that slides away while the user drags or flings down the list. The
 * constructor puts the list inside the refresh layout and installs the touch and scroll listeners.
 * setOnListener then routes data, click, refresh and load-more callbacks to one FullListListener.
 * The helper listeners read and write this view's package fields (state, last touch Y, top flag,
 * scroll state) directly.
 */
package com.widget.fullview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class FullListView extends FrameLayout {

    /**
     * The single callback for the host. It receives refresh and load-more requests, item clicks,
     * and scroll events carrying one of the int codes below.
     */
    public interface FullListListener {
        void onRefresh();

        void onLoadMore();

        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onScrollEvent(int event);
    }

    public interface OnScrollChangedListener {
        void onScrollPositionChanged(int firstVisiblePosition, int lastVisiblePosition);
    }

    /**
     * Codes sent through onScrollEvent. The STATE_ codes are also returned by getCurrentState, and
     * STATE_IDLE is sent as an event by the scroll and data listeners.
     */
    public static final int POSITION_NOT_TOP = 1;
    public static final int POSITION_TOP = 0;
    public static final int SCROLL_DOWN = 4;
    public static final int SCROLL_STATE_CHANGED = 5;
    public static final int SCROLL_UP = 3;
    public static final int STATE_FINISHED = 100;
    public static final int STATE_IDLE = 100;
    public static final int STATE_LOADING_MORE = 102;
    public static final int STATE_REFRESHING = 101;
    /**
     * Both animator sets are kept so that each direction can cancel the other's running animation.
     */
    AnimatorSet hideAnimator;
    private View topBar;

    private RefreshLayout refreshLayout;
    AnimatorSet showAnimator;
    View toolBar;
    /**
     * Set by setIsAutoScroll. It gates the tool bar logic in the touch and scroll listeners.
     */
    boolean autoScroll;
    BaseAdapter adapter;
    /**
     * True from detachAdapter until the next data report with items, when FullListDataListener
     * reattaches the adapter.
     */
    boolean adapterDetached;
    View headerView;
    View noneView;
    ReadmoreListView listView;
    FullListListener listener;
    Context context;

    public int getCurrentState() {
        return this.currentState;
    }

    public View getNoneView() {
        return this.noneView;
    }

    public ListView getPrototype() {
        return this.listView;
    }

    public View getListView() {
        return this.listView;
    }

    OnScrollChangedListener scrollChangedListener;
    /**
     * Y of the last down or move, written by FullListTouchListener to measure each drag step.
     */
    int lastTouchY;
    /**
     * Written here and by the refresh and load-more listeners.
     */
    int currentState = STATE_IDLE;
    /**
     * Set to 0 after POSITION_TOP is sent and to 1 once the list is away from the top.
     * FullListScrollListener uses it to send each position event once per change. Starting at 0
     * means the list is taken to begin at the top.
     */
    int atTopFlag = 0;
    /**
     * The drag in pixels from the down point that handleTouch needs before it moves the tool bar.
     */
    int touchSlop = 10;
    float downY = 0.0f;
    float currentY = 0.0f;
    int lastDelta = 0;
    /**
     * Signed distance from the down point; a negative value means the finger moved up.
     */
    int deltaY = 0;
    /**
     * First visible row seen by the previous onScroll, compared against the new one to tell the
     * fling direction.
     */
    int lastFirstVisible = 0;
    /**
     * Latest AbsListView scroll state, kept so that onScroll acts on the tool bar only during a
     * fling.
     */
    int scrollState = 0;
    /**
     * Once setRefreshOffset has run, startRefresh stops applying its own 24 dp offset.
     */
    boolean refreshOffsetSet = false;

    /**
     * The adapter is kept here so FullListDataListener can reattach it after detachAdapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.listView.setAdapter(adapter);
    }

    /**
     * Only stores the view that the show and hide animations move; the view is not added to this
     * layout.
     */
    public void setAutoScrollToolBar(View view) {
        this.toolBar = view;
    }

    /**
     * Must be called before the footer is built, which happens the first time the adapter has
     * items, because initFooter adds the finish view only then.
     */
    public void setFinishLayout(View view) {
        this.listView.setFinishLayout(view);
    }

    /**
     * Enabling also calls initTouchSlop, which clears the header's background, so a header view
     * must already be added.
     */
    public void setIsAutoScroll(boolean enabled) {
        this.autoScroll = enabled;
        if (enabled) {
            initTouchSlop();
        }
    }

    /**
     * Added at index 0, under the refresh layout, and hidden until the data listener reports no
     * data.
     */
    public void setNoneView(View view) {
        this.noneView = view;
        this.noneView.setVisibility(View.GONE);
        addView(this.noneView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNoneViewVisibility(int visibility) {
        if (this.noneView != null) {
            this.noneView.setVisibility(visibility);
        }
    }

    /**
     * Replaces the click listener that setOnListener installs, so call it afterwards to take
     * clicks over.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The click, refresh and load-more bridges call the listener without a null check, so a
     * non-null listener is expected.
     */
    public void setOnListener(FullListListener fullListListener) {
        this.listener = fullListListener;
        this.listView.setOnDataListener(new FullListDataListener(this));
        this.listView.setOnItemClickListener(new FullListItemClickListener(this));
        this.refreshLayout.setOnRefreshListener(new FullListRefreshListener(this));
        this.listView.setOnRemoreListener(new FullListLoadMoreListener(this));
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public void setReadmoreResource(int resId) {
        this.listView.setReadmoreResource(resId);
    }

    public void setReadmoreText(String text) {
        this.listView.setReadmoreText(text);
    }

    public void setRemoreable(boolean enabled) {
        this.listView.setRemoreable(enabled);
    }

    /**
     * Adds the bar above the existing children. Passing the bar that is already set does nothing.
     */
    public void setTopBar(View view) {
        View oldBar = this.topBar;
        if (oldBar != view) {
            if (oldBar != null) {
                removeView(oldBar);
            }
            addView(view);
            this.topBar = view;
            return;
        }
    }

    /**
     * Cancels a running hide, then animates translationY from its current value back to 0 over 300
     * ms. A show that is already running is left alone, so repeated calls during a fling do not
     * restart it.
     */
    final void showToolBar() {
        if (this.hideAnimator != null && this.hideAnimator.isRunning()) {
            this.hideAnimator.cancel();
        }
        if (this.showAnimator == null || !this.showAnimator.isRunning()) {
            this.showAnimator = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.toolBar, "translationY", new float[]{this.toolBar.getTranslationY(), 0.0f});
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(animator);
            this.showAnimator.setDuration(300);
            this.showAnimator.playTogether(animators);
            this.showAnimator.start();
        }
    }

    /**
     * The reverse of showToolBar: it slides the bar up by its own height in 200 ms, so a 56 px bar
     * ends at translationY -56. Because it starts from the current offset, an interrupted show
     * turns around smoothly.
     */
    final void hideToolBar() {
        if (this.showAnimator != null && this.showAnimator.isRunning()) {
            this.showAnimator.cancel();
        }
        if (this.hideAnimator == null || !this.hideAnimator.isRunning()) {
            this.hideAnimator = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.toolBar, "translationY", new float[]{this.toolBar.getTranslationY(), -this.toolBar.getHeight()});
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(animator);
            this.hideAnimator.setDuration(200);
            this.hideAnimator.playTogether(animators);
            this.hideAnimator.start();
        }
    }

    private void initTouchSlop() {
        // A fifth of the system slop, so the bar reacts before a scroll would: a scaled slop of 24
        // px gives 4.
        this.touchSlop = (int) (ViewConfiguration.get(this.context).getScaledTouchSlop() * 0.2d);
        this.headerView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void removeHeaderView(View view) {
        this.listView.removeHeaderView(view);
    }

    /**
     * Does nothing while already refreshing. Otherwise stopRefresh first resets the state and ends
     * any load-more, then the spinner is shown and the listener is told, as a user swipe would do.
     */
    public void startRefresh() {
        if (this.currentState != STATE_REFRESHING) {
            stopRefresh();
            this.currentState = STATE_REFRESHING;
            if (!this.refreshOffsetSet) {
                // Default spinner travel from the top edge to 24 dp down, used only when
                // setRefreshOffset has not chosen one.
                this.refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, getResources().getDisplayMetrics()));
            }
            this.refreshLayout.setRefreshing(true);
            if (this.listener != null) {
                this.listener.onRefresh();
            }
        }
    }

    /**
     * Empties the list and hides the empty view but keeps the adapter. The list's setAdapter(null)
     * also turns load more off and leaves its observer on the adapter, so the next change with
     * items reattaches it through FullListDataListener.
     */
    public void detachAdapter() {
        this.adapterDetached = true;
        this.listView.setAdapter(null);
        if (this.noneView != null) {
            this.noneView.setVisibility(View.GONE);
        }
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns to STATE_IDLE from refreshing or loading more. resetLoadMore clears the list's
     * loading flag and hides the footer, so the next end of list can trigger a load again.
     */
    public void stopRefresh() {
        this.currentState = STATE_IDLE;
        this.refreshLayout.setRefreshing(false);
        this.listView.resetLoadMore();
    }

    /**
     * The list sits inside the refresh layout so a pull at the top starts a refresh. Its own
     * scroll listener is replaced by FullListScrollListener, which passes scroll state changes
     * back to the list.
     */
    private void initView(Context context) {
        this.context = context;
        this.refreshLayout = new RefreshLayout(this.context);
        addView(this.refreshLayout);
        this.listView = new ReadmoreListView(this.context);
        this.listView.setOnTouchListener(new FullListTouchListener(this));
        this.listView.setOnScrollListener(new FullListScrollListener(this));
        this.refreshLayout.addView(this.listView);
    }

    /**
     * Remembered for initTouchSlop. A later header replaces this reference, but both headers stay
     * in the list.
     */
    public void addHeaderView(View view) {
        this.headerView = view;
        this.listView.addHeaderView(view);
    }

    public FullListView(Context context) {
        super(context);
        initView(context);
    }

    // Hides the tool bar on an upward drag and shows it on a downward one.
    final void handleTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downY = motionEvent.getY();
            this.currentY = motionEvent.getY();
            this.deltaY = 0;
            this.lastDelta = 0;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.deltaY = 0;
            this.lastDelta = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Acts only once the first row has scrolled off; at the top, FullListScrollListener
            // shows the bar instead.
            if (this.listView.getFirstVisiblePosition() > 0) {
                float y = motionEvent.getY();
                // Measured from the down point, not the last move. With touchSlop 4, a finger that
                // goes down at Y 300 and reaches 295 gives deltaY -5 and hides the bar.
                if (Math.abs(y - this.downY) > this.touchSlop) {
                    this.currentY = y;
                    this.deltaY = (int) (this.currentY - this.downY);
                    if (this.lastDelta != this.deltaY) {
                        if (this.deltaY < 0) {
                            hideToolBar();
                        } else {
                            showToolBar();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the default that startRefresh would apply; the arguments go straight to
     * SwipeRefreshLayout.setProgressViewOffset.
     */
    public void setRefreshOffset(boolean scale, int start, int end) {
        this.refreshOffsetSet = true;
        this.refreshLayout.setProgressViewOffset(scale, start, end);
    }
}
