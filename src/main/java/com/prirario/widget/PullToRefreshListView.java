/*
 * A ListView with a pull-down header that starts a refresh and a hidden footer shown while more
 * items load. Touch moves drive a state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH,
 * REFRESHING). After each transition, updateHeaderView swaps the header's arrow, texts and
 * progress views. In the REFRESHING and DONE states it also shows or hides the header through its
 * top padding. Load-more is fired from a scroll-state change at the end of the list, or from
 * layout when the rows do not fill the view. The refreshing and loadingMore flags keep the two
 * operations from overlapping; callers end them with onRefreshComplete, onLoadMoreComplete or
 * completeAll.
 */
package com.prirario.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirario.DensityUtils;
import com.prirario.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	protected OnRefreshListener refreshListener;
	protected OnLoadMoreListener loadMoreListener;

	/**
	 * Drag distance is divided by this before it moves the header. With headerHeight 60, a 180 px
	 * drag gives 180 / 3 = 60, which is the release-to-refresh threshold.
	 */
	private static final int PULL_RATIO = 3;

	public static final int STATE_RELEASE_TO_REFRESH = 0;
	public static final int STATE_PULL_TO_REFRESH = 1;
	public static final int STATE_REFRESHING = 2;
	public static final int STATE_DONE = 3;
	public static final int STATE_LOADING = 4;

	private ImageView footerImage = null;
	/**
	 * Set on entering RELEASE_TO_REFRESH, so that a drag back to PULL_TO_REFRESH plays rotateDown
	 * to turn the arrow back. It is cleared on that return and on every touch release.
	 */
	private boolean arrowFlipped;
	private LayoutInflater inflater;

	private FrameLayout footerView;
	private LinearLayout headerView;

	private TextView loadMoreText;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	private ImageView headerProgress;
	ProgressBar loadProgress;

	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;

	private AnimationDrawable footerAnimation;

	private boolean refreshEnabled;
	private boolean refreshing = false;
	private boolean loadMoreEnabled;
	private boolean loadingMore = false;

	/**
	 * True once a gesture is under way with the first item at the top; startY is only meaningful
	 * while this is set.
	 */
	private boolean pullStarted;
	/**
	 * With horizontalMoveAble on, a mostly sideways move sets horizontalScrolling. The list then
	 * neither intercepts nor handles the rest of that gesture.
	 */
	private boolean horizontalMoveAble = false;
	boolean horizontalScrolling = false;

	public int headerWidth, headerHeight;
	public int downX;
	public int startY;
	public int firstVisibleItem;
	/**
	 * One of the STATE_ constants; init starts it at STATE_DONE.
	 */
	public int state;
	/**
	 * The total height of the laid-out children, recomputed on every layout.
	 */
	public int contentHeight;

	int lastY, lastX;
	private BaseAdapter adapter;
	private PullToRefreshDataObserver dataObserver;
	protected Context context;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Builds the footer at most once, and only when load-more is enabled and the adapter already
	 * has items. Otherwise footerView stays null, and showFooter and hideFooter do nothing.
	 */
	final void initFooterView() {
		if (loadMoreEnabled && adapter.getCount() > 0 && footerView == null) {
			footerView = new FrameLayout(context);
			footerView.setVisibility(View.GONE);
			footerView.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LinearLayout footerLayout = new LinearLayout(context);

			loadMoreText = new TextView(context);
			loadMoreText.setText(context.getString(R.string.refresh_more));
			loadMoreText.setGravity(Gravity.CENTER);
			loadMoreText.setTextSize(20);
			loadMoreText.setTextColor(Color.argb(255, 158, 158, 158));

			footerImage = new ImageView(context);
			footerImage.setBackgroundResource(R.drawable.refresh_animation_list);
			// The background must be an AnimationDrawable; showFooter starts it and hideFooter
			// stops it.
			footerAnimation = (AnimationDrawable) footerImage.getBackground();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtils.dpToPx(context, 40),
					DensityUtils.dpToPx(context, 40));
			lp.rightMargin = DensityUtils.dpToPx(context, 10);
			footerLayout.addView(footerImage, lp);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.CENTER_VERTICAL;
			footerLayout.addView(loadMoreText, lp2);

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			footerView.setPadding(0, DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5));
			footerView.addView(footerLayout, flp);

			this.addFooterView(footerView, null, false);
		}
	}

	/**
	 * Callers set state first and then call this. Only REFRESHING and DONE move the header itself:
	 * padding 0 shows it in full, and -headerHeight hides it above the list.
	 */
	private void updateHeaderView() {
		loadProgress.setVisibility(View.INVISIBLE);
		switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);

			tipsText.setText(getResources().getString(
					R.string.refresh_release_text));
			break;

		case STATE_PULL_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// 是否从 RELEASE_TO_REFRESH状态转变来
			if (arrowFlipped) {
				arrowFlipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);

				tipsText.setText(getResources().getString(
						R.string.refresh_down_text));
			} else {
				tipsText.setText(getResources().getString(
						R.string.refresh_down_text));
			}
			break;

		case STATE_REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			// new Handler() binds to the calling thread's Looper, so this state must be entered on
			// a thread that has one, normally the UI thread.
			new Handler().postDelayed(new PullToRefreshShowRunnable(this), 100);
			headerProgress.setVisibility(View.INVISIBLE);

			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(getResources().getString(
					R.string.pull_to_refresh_refreshing_label));
			lastUpdatedText.setVisibility(View.GONE);
			break;

		case STATE_DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			loadProgress.setVisibility(View.INVISIBLE);
			headerProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.xlistview_arrow);
			tipsText.setText(getResources().getString(
					R.string.refresh_down_text));
			lastUpdatedText.setVisibility(View.VISIBLE);
		}

	}

	private void hideFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
			footerAnimation.stop();
		}
	}

	/**
	 * refreshing is set before the listener runs, so a second trigger or a load-more during
	 * onRefresh is refused.
	 */
	private void triggerRefresh() {
		if (refreshListener != null && !refreshing && !loadingMore) {
			refreshing = true;

			refreshListener.onRefresh();
		}
	}

	/**
	 * loadingMore stays true until onLoadMoreComplete or setRemoreable clears it, so repeated
	 * layout and scroll passes fire the listener only once per load.
	 */
	private void triggerLoadMore() {
		if (loadMoreListener != null && !loadingMore && !refreshing && loadMoreEnabled) {

			loadingMore = true;
			showFooter();
			loadMoreListener.onLoadMore();
		}
	}

	private void showFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
			footerAnimation.start();
		}
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		hideFooter();
	}

	/**
	 * Hides the header unless a refresh is running, which it leaves alone.
	 */
	public void resetHeader() {
		if (state != STATE_REFRESHING) {
			state = STATE_DONE;
			updateHeaderView();
		}
	}

	/**
	 * Starts a refresh from code. It shows the header in the refreshing state before calling the
	 * listener, under the same guards as triggerRefresh.
	 */
	public void startRefresh() {
		if (refreshListener != null && !refreshing && !loadingMore) {
			state = STATE_REFRESHING;
			refreshing = true;
			updateHeaderView();
			refreshListener.onRefresh();
		}
	}

	/**
	 * Sideways detection compares each move with the previous event, not with the down point. For
	 * example, dx 12 and dy 5 marks the gesture horizontal. The flag stays set until the next down
	 * or up.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			horizontalScrolling = false;

			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			horizontalScrolling = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if(horizontalScrolling) {
				return false; // 正在横向滑动时不拦截
			}
			int y = (int) ev.getY();
			int x = (int) ev.getX();
			if(horizontalMoveAble && Math.abs(y-lastY) < Math
					.abs(x-lastX)){
				horizontalScrolling = true;
				lastX = x;
				lastY = y;
				return false;
			}
			lastX = x;
			lastY = y;

			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * After each layout with a non-empty adapter, more items are requested right away if the
	 * children are shorter than the list. For example, three 100 px rows in a 500 px view can
	 * never be scrolled to the end.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		if (adapter == null) {
			return;
		}
		if (adapter.getCount() == 0) {
			return;
		}
		contentHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentHeight += getChildAt(i).getHeight();
		}
		if (contentHeight < getHeight() && loadMoreEnabled && !loadingMore && !refreshing) {
			triggerLoadMore();
		}
	}

	/**
	 * Only records the first visible position; onTouchEvent lets a pull start only when it is 0.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * Load-more is tried on each scroll-state change while the last position is visible and no
	 * pull is in progress. That last position counts header and footer, because ListView.getCount
	 * includes them.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadMoreListener == null) {
			return;
		}
		if (getLastVisiblePosition() == getCount() - 1 && state == STATE_DONE) {
			triggerLoadMore();

		}
	}

	/**
	 * Pull distance is moveY - startY, measured from the first point where the list was at its
	 * top. Each MOVE first applies state transitions, then positions the header for the resulting
	 * state. REFRESHING, or a gesture that never started, skips both steps.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (horizontalScrolling) {
			return false;
		}
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0 && !pullStarted) {
					pullStarted = true;
					startY = (int) event.getY();
					downX = (int) event.getX();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getY();
				int moveX = (int) event.getX();
				if (!pullStarted && firstVisibleItem == 0) {
					pullStarted = true;
					startY = moveY;
				}
				if (state == STATE_REFRESHING || !pullStarted
						|| state == STATE_LOADING) {
					break;
				}
				if (state == STATE_RELEASE_TO_REFRESH) {
					// Keeps the list pinned at the first row, so the drag moves the header instead
					// of scrolling items.
					setSelection(0);
					if (headerView.getBottom() < headerHeight
							&& moveY - startY > 0) {
						state = STATE_PULL_TO_REFRESH;
						updateHeaderView();
					} else if (moveY - startY <= 0) {
						state = STATE_DONE;
						updateHeaderView();
					}
				}

				if (state == STATE_PULL_TO_REFRESH) {
					setSelection(0);
					// With headerHeight 60, a 180 px drag switches to release-to-refresh. A drag
					// back to or above the start point returns to DONE.
					if ((moveY - startY) / PULL_RATIO >= headerHeight) {
						state = STATE_RELEASE_TO_REFRESH;
						arrowFlipped = true;

						updateHeaderView();
					} else if (moveY - startY <= 0) {
						state = STATE_DONE;
						updateHeaderView();
					}
				}

				// From DONE, any downward drag enters PULL_TO_REFRESH, and the padding step below
				// applies in the same event.
				if (state == STATE_DONE) {
					if (moveY - startY > 0) {
						state = STATE_PULL_TO_REFRESH;
						updateHeaderView();
					}
				}

				if (state == STATE_PULL_TO_REFRESH) {
					// Top padding moves from -headerHeight toward 0. For example, dy 90 with
					// headerHeight 60 gives -60 + 30 = -30, so half the header shows.
					headerView.setPadding(0, -1 * headerHeight
							+ (moveY - startY) / PULL_RATIO, 0, 0);
				}

				if (state == STATE_RELEASE_TO_REFRESH) {
					// Past the threshold the padding goes above 0: dy 240 gives 80 - 60 = 20 px of
					// gap above the header.
					headerView.setPadding(0, (moveY - startY) / PULL_RATIO
							- headerHeight, 0, 0);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state != STATE_REFRESHING && state != STATE_LOADING) {
					// 拖动刷新view部分可见，并没有到达能够刷新的时候
					if (state == STATE_PULL_TO_REFRESH) {
						state = STATE_DONE;
						updateHeaderView();
					}

					// 拖动刷新view完全可见，并且到达能够刷新的时候
					// Without a refresh to start, the header snaps back instead.
					if (state == STATE_RELEASE_TO_REFRESH) {
						state = refreshListener != null && !refreshing && !loadingMore ? STATE_REFRESHING : STATE_DONE;
						updateHeaderView();
						// triggerRefresh repeats the guards used on the line above, so the
						// listener runs exactly when the state became REFRESHING.
						triggerRefresh();
					}
				}
				// Cleared so the next gesture records a fresh startY.
				pullStarted = false;

				arrowFlipped = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * This overload is chosen only when the argument's static type is BaseAdapter; a
	 * ListAdapter-typed argument goes straight to ListView.setAdapter, with no observer and no
	 * timestamp. The old adapter's observer is removed before the new one is registered, so only
	 * the current adapter notifies this list.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		lastUpdatedText.setText(getResources().getString(
				R.string.pull_to_refresh_complete)
				+ date);
		super.setAdapter(adapter);
		dataObserver = new PullToRefreshDataObserver(this);
		this.adapter.registerDataSetObserver(dataObserver);
	}

	public void setHorizontalMoveAble(boolean horizontalMoveAble) {
		this.horizontalMoveAble = horizontalMoveAble;
	}

	/**
	 * Any call, even with null, turns pull handling on; with a null listener, a release just
	 * returns the header to DONE.
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
		this.refreshEnabled = true;
	}

	/**
	 * initFooterView sees the loadMoreEnabled value from before this call. The footer is therefore
	 * built here only if load-more was already enabled and the adapter holds items.
	 */
	public void setOnRemoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
		initFooterView();
		if (listener != null) {
			loadMoreEnabled = true;
		}else{
			loadMoreEnabled = false;
		}
	}

	/**
	 * Also clears loadingMore, which ends a pending load without hiding the footer.
	 */
	public void setRemoreable(boolean enabled) {
		loadMoreEnabled = enabled;
		loadingMore = false;
	}




	/**
	 * Shared by both constructors. It inflates the header, measures it once to fix headerHeight,
	 * hides it with a negative top padding of that height, and adds it as a non-selectable header.
	 * Pull handling stays off until setOnRefreshListener.
	 */
	private void init(Context context) {
		this.context = context;
		setDividerHeight(0);
		setVerticalFadingEdgeEnabled(false);
		setBackgroundColor(Color.TRANSPARENT);
		setCacheColorHint(Color.TRANSPARENT);
		setSelector(android.R.color.transparent);
		// 取消上下边界阴影
		setOverScrollMode(ListView.OVER_SCROLL_NEVER);

		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(
				R.layout.pulltorefresh_list_head, null);

		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headerProgress = (ImageView) headerView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		tipsText.setTextColor(Color.argb(255, 158, 158, 158));
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);
		lastUpdatedText.setTextColor(Color.argb(255, 180, 180, 180));
		headerProgress.setBackgroundResource(R.drawable.refresh_animation_list);
		loadProgress = (ProgressBar) headerView.findViewById(R.id.load_progressBar);

		// Measuring before any layout gives the header's natural height, which all the padding
		// arithmetic depends on.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		addHeaderView(headerView, null, false);

		setOnScrollListener(this);
		rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);
		state = STATE_DONE;

		refreshEnabled = false;

	}

	/**
	 * Returns to DONE in every case, so it also collapses a header that is still being pulled.
	 * invalidateViews then redraws the rows.
	 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		lastUpdatedText.setText(getResources().getString(
				R.string.pull_to_refresh_complete)
				+ date);
		updateHeaderView();
		refreshing = false;
		invalidateViews();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Measures a view that has no parent yet. The width spec comes from an unspecified parent
	 * spec, so a fixed width stays exact, while MATCH_PARENT and WRAP_CONTENT become unspecified.
	 * The height is exact only for a positive layout height; otherwise it is unspecified, so the
	 * view reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * Ends a refresh and a load-more in one call, whichever of them is running.
	 */
	public void completeAll()
	{
		onRefreshComplete();
		onLoadMoreComplete();
	}

}
