/*
 * Adds a pull-to-refresh header and a last-item callback to a ListView, and declines to intercept
 * mostly horizontal drags so a parent such as a ViewPager can take them. A negative top padding
 * equal to the header's measured height keeps the header hidden. onTouchEvent moves headerState
 * through pull, release, refreshing and done. changeHeaderViewByState then updates the arrow,
 * progress bar, tip text and padding. Pulling is enabled only by setOnRefreshListener, and the
 * owner must call onRefreshComplete to hide the header after a refresh. Scroll callbacks go to the
 * view itself and report when the end of the list comes to rest.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.LogUtils;

/**
 * 可对接viewPager的ListView
 */
public class PullListViewSuit4ViewPager extends ListView implements AbsListView.OnScrollListener {
	private OnRefreshListener refreshListener;
	private OnLastItemVisibleListener lastItemVisibleListener;
	private LinearLayout headerView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headerHeight;
	private int headerWidth;
	private ImageView releaseImageView;
	/**
	 * Current header phase, one of the constants at the end of the class (0 release, 1 pull, 2
	 * refreshing, 3 done); it starts at 3, with the header hidden.
	 */
	private int headerState;
	private boolean refreshing;
	private boolean lastItemVisible;
	/**
	 * Set on the switch from pull to release, so that the next return to pull plays the downward
	 * rotation; cleared by that return and by ACTION_UP.
	 */
	private boolean flipArrow;
	private boolean pullEnabled;
	// 1.上次Y坐标位置 2.移动状态
	private boolean touchTracking;
	/**
	 * Y of the touch where the current drag began; every threshold and padding is computed from
	 * tmpY - startY.
	 */
	private int startY;
	private Context context;
	/**
	 * Tip strings are read from the application instance once, when the view is constructed.
	 */
	private String pullDownText = GuimiApplication.getInstance().getString(R.string.pull_down_refresh);
	private String releaseText = GuimiApplication.getInstance().getString(R.string.will_be_refresh);
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	/**
	 * Set while a move is handled in the pull or release phase, so that move returns true without
	 * reaching ListView scrolling.
	 */
	private boolean consumeTouch;
	private float lastTouchY;
	private float lastTouchX;
	private boolean idle = true;
	/**
	 * Absolute movement per axis, summed since the last ACTION_DOWN seen by onInterceptTouchEvent.
	 */
	private float deltaSumX;
	private float deltaSumY;

	public PullListViewSuit4ViewPager(Context context) {
		super(context);
		init(context);
		// Registers the view through super so scroll callbacks feed lastItemVisible; a later
		// setOnScrollListener call replaces this single registration.
		super.setOnScrollListener(this);
	}

	public PullListViewSuit4ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		super.setOnScrollListener(this);
	}

	/**
	 * 初始化ListView和下拉刷新机制对应的按钮与ListView的headView
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		// Inflated without a parent, the header has no layout params, so measureView supplies
		// defaults.
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head_view, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		releaseImageView = (ImageView) headerView.findViewById(R.id.iv_release);
		measureView(headerView);
		// Natural content height of the header, used both to hide it and as the pull threshold.
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// A top padding of -headerHeight pushes the whole header above the list's top edge until
		// it is pulled.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		Log.i("size", "width:" + headerWidth + " height:" + headerHeight);

		addHeaderView(headerView);
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(150);
		// setFillAfter keeps the arrow at its end angle after the 150 ms rotation, so it stays
		// flipped until the reverse animation runs.
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(150);
		rotateDownAnimation.setFillAfter(true);
		headerState = 3;
		pullEnabled = false;
		consumeTouch = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// Without a refresh listener pullEnabled stays false, and every event goes straight to
		// ListView handling.
		if (pullEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// 由于在变换过程中，列表原来的位置会变，所以变换的过程必须是在列表在顶部的时候
				if (getScrollY() == 0 && !touchTracking) {
					// startY is captured only once per gesture; touchTracking stays true until
					// ACTION_UP.
					touchTracking = true;
					startY = (int) event.getY();
					LogUtils.debug("PullToRefreshListView", "在down时候记录当前位置");
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// On lift, a running refresh is left alone. A header pulled only partway is hidden
				// again. A header dragged past the threshold enters refreshing and notifies the
				// listener.
				if (headerState == 2 || headerState == 4) {

				} else {
					if (headerState == 3) {

					}
					if (headerState == 1) {
						headerState = 3;
						changeHeaderViewByState();
						LogUtils.debug("PullToRefreshListView", "由下拉刷新状态，到done状态");
					}
					if (headerState == 0) {
						headerState = 2;
						changeHeaderViewByState();
						onRefresh();
						LogUtils.debug("PullToRefreshListView", "由松开刷新状态，到done状态");
					}

				}
				// Resets the gesture so the next press records a new start position.
				touchTracking = false;
				flipArrow = false;
				idle = true;
				break;
			}
			case MotionEvent.ACTION_MOVE:
				idle = false;
				int tmpY = (int) event.getY();
				// If the press was not recorded, tracking starts from the first move instead.
				if (!touchTracking && getScrollY() == 0) {
					LogUtils.debug("PullToRefreshListView", "在move时候记录下位置");
					touchTracking = true;
					startY = tmpY;
				}

				if (headerState != REFRESHING && touchTracking && headerState != 4) {
					// Drags change the header only while the header row at position 0 is on
					// screen.
					if (getFirstVisiblePosition() == 0) {
						// 处理“释放刷新”变“下拉刷新”的量变
						if (headerState == 0) {
							consumeTouch = true;
							// The distance is divided by 3, so the header follows at a third of
							// the finger's speed. For a 60 px header, less than 180 px of drag
							// goes back to pull, and moving up to or above the start hides the
							// header.
							if ((tmpY - startY) / 3 < headerHeight && (tmpY - startY) > 0) {
								headerState = 1;
								changeHeaderViewByState();
								LogUtils.debug("PullToRefreshListView", "由松开刷新状态转变到下拉刷新状态");
							} else if ((tmpY - startY) <= 0) {
								headerState = DONE;
								changeHeaderViewByState();
								LogUtils.debug("PullToRefreshListView", "由松开刷新状态转变到done状态");
							}
						}
						// 处理“下拉刷新”变“释放刷新”的量变
						if (headerState == 1) {
							consumeTouch = true;
							// Release needs (tmpY - startY) / 3 >= headerHeight, for example 180
							// px of drag for a 60 px header.
							if ((tmpY - startY) / 3 >= headerHeight) {
								headerState = 0;
								flipArrow = true;
								changeHeaderViewByState();
								LogUtils.debug("PullToRefreshListView", "由done或者下拉刷新状态转变到松开刷新");
							} else if ((tmpY - startY) <= 0) {
								headerState = DONE;
								changeHeaderViewByState();
								LogUtils.debug("PullToRefreshListView", "由DOne或者下拉刷新状态转变到done状态");
							}
						}
						// 还没有到达显示松开刷新的时候,DONE或者是下拉刷新状态
						if (headerState == DONE && (tmpY - startY) > 0) {
							headerState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}

						if (headerState == PULL_TO_REFRESH) {
							// Padding grows from -headerHeight toward 0. With a 60 px header and
							// 90 px of drag it is -60 + 30 = -30, so half the header shows.
							headerView.setPadding(0, (-1 * headerHeight) + ((tmpY - startY) / 3), 0, 0);
						}
						if (headerState == RELEASE_TO_REFRESH) {
							// Past the threshold the padding turns positive: 240 px of drag gives
							// 80 - 60 = 20 px of space above the header.
							headerView.setPadding(0, ((tmpY - startY) / 3) - headerHeight, 0, 0);
						}

						// Skipping super keeps the list from scrolling under the dragging header.
						// The first move out of done does not set the flag, so that move still
						// reaches the list.
						if (consumeTouch) {
							consumeTouch = false;
							return true;
						}
					}
				}
				break;
			}

		}

		result = super.onTouchEvent(event);

		return result;

	}

	/**
	 * 根据headView当前的状态改变要做出的respon动画以及文字
	 */
	private void changeHeaderViewByState() {
		// Each case sets the arrow, progress bar and tip text for the new state. Refreshing and
		// done also set the padding, while pull and release leave padding to onTouchEvent.
		switch (headerState) {
		case 0:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);

			tipsTextView.setText(releaseText);
			LogUtils.debug("PullToRefreshListView", "当前状态，松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_Refresh状态转变来的
			if (flipArrow) {
				flipArrow = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDownAnimation);
				tipsTextView.setText(pullDownText);
			} else {
				tipsTextView.setText(pullDownText);
			}
			LogUtils.debug("PullToRefreshListView", "当前状态，下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the full header during the refresh, however far it was dragged.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);

			tipsTextView.setText(R.string.refreshing);
			LogUtils.debug("PullToRefreshListView", "当前状态,正在刷新...");
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.head_arrow);
			tipsTextView.setText(pullDownText);
			LogUtils.debug("PullToRefreshListView", "当前状态，done");
			break;
		}

	}

	/**
	 * 使child获取宽高测量信息
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a zero parent spec, an exact layout width is kept and any other width is
		// unconstrained. The height is exact when positive, otherwise the natural content height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Called only from ACTION_UP after the state has become refreshing; the header stays there
	 * until onRefreshComplete.
	 */
	private void onRefresh() {
		refreshing = true;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (lastItemVisibleListener != null) {
			// True once the visible range reaches the second-to-last item. With 20 items, 15 first
			// and 4 visible, 15 + 4 = 19 >= 19. It is computed only while a listener is set.
			lastItemVisible = ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= (totalItemCount - 1)));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// Fires only when scrolling comes to rest with pulling enabled, so nothing is reported
		// before setOnRefreshListener has been called.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (lastItemVisibleListener != null && lastItemVisible && pullEnabled) {
				lastItemVisibleListener.onLastItemVisible();
			}
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	/**
	 * Setting the listener also enables pulling; passing null enables it too, with no one
	 * notified.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		pullEnabled = true;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener lastItemVisibleListener) {
		this.lastItemVisibleListener = lastItemVisibleListener;
	}

	/**
	 * The owner calls this after a refresh finishes; it returns to done, hides the header and
	 * allows the next pull.
	 */
	public void onRefreshComplete() {
		headerState = DONE;
		refreshing = false;
		changeHeaderViewByState();
	}

	/**
	 * Header states stored in headerState; some comparisons above use the raw numbers 0 to 3.
	 */
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new press starts the per-axis totals from zero.
			deltaSumX=deltaSumY = 0;
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			final float y = ev.getY();
			// Absolute deltas are summed, so back-and-forth motion still counts. Moves of (10, 3)
			// then (8, 4) give 18 against 7, and the list declines to intercept.
			deltaSumX += Math.abs(x - lastTouchX);
			deltaSumY += Math.abs(y - lastTouchY);
			lastTouchX = x;
			lastTouchY = y;

			// 横向滑动多于纵向时不拦截，交给ViewPager处理
			if (deltaSumX > deltaSumY) {
				return false;
			}

			break;
		}
		// Otherwise, including ACTION_DOWN, the usual ListView interception decision applies.
		return super.onInterceptTouchEvent(ev);
	}
}
