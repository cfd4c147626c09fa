/*
 * List view with pull-to-refresh and a load-more signal near the end. A header view, inflated from
 * a footer layout and added with addHeaderView, is kept hidden by a negative top padding equal to
 * its measured height; dragging down at the top moves that padding by a third of the finger
 * distance. onTouchEvent drives pullState between done, pulling, release-to-refresh and
 * refreshing, and lifting the finger past the threshold calls the refresh listener, after which
 * the caller must call onRefreshComplete to hide the header. Pull handling and load-more are both
 * active only once setOnRefreshListener has been called.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.CrashHandler;
import com.lanririo.guimi.util.LogUtils;

/**
 * 拉动刷新列表ListView
 * 
 */
public class PullListView4Community extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * totalX and totalY sum absolute movement since the last ACTION_DOWN seen in
	 * onInterceptTouchEvent; they decide whether a gesture is mostly horizontal.
	 */
	private float totalX; // 按下时横向总移动距离
	private float totalY; // 按下时向总移动距离
	private float lastX; // 按下时上一次横向移动的位置
	private float lastY; // 按下时上一次向移动的位置

	/**
	 * Set by onScroll and read when scrolling stops.
	 */
	private boolean atLastItem;

	private LinearLayout footerView; // 拉动刷新 的头部 View
	private TextView loadTextView;
	private String pullDownText = GuimiApplication.getInstance().getString(R.string.pull_down_refresh);
	private String willRefreshText = GuimiApplication.getInstance().getString(R.string.will_be_refresh);

	/**
	 * Measured once in init; headerHeight is both the hidden offset and the divided drag distance
	 * needed to arm a refresh.
	 */
	private int headerWidth, headerHeight;

	private boolean touchDown; // 是否手指按下 的标志位
	private boolean moved;
	private boolean releasing; // 在刷新状态中 是否松开手指
	private boolean refreshing; // 是否刷新状态
	/**
	 * False until setOnRefreshListener; while false the touch handling falls straight through to
	 * ListView.
	 */
	private boolean pullEnabled;

	/*
	 * 拉动状态
	 */
	private int pullState = 3; // 上下拉状态位, 0 松开刷新,1 下拉刷新,2 正在刷新,3 done

	/**
	 * Y where the current pull started; set on DOWN or on the first MOVE seen while the view's
	 * scroll offset is 0.
	 */
	private int startY; // 触控时 Y 坐标
	private OnRefreshListener refreshListener;
	private OnLastItemVisibleListener lastItemVisibleListener;

	private android.view.animation.RotateAnimation flipUpAnimation;
	private android.view.animation.RotateAnimation flipDownAnimation;

	private Context context;

	public PullListView4Community(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setOnScrollListener(this);
	}

	public PullListView4Community(Context context) {
		super(context);
		init(context);
		setOnScrollListener(this);
	}

	/**
	 * 初始化控件和变量
	 */
	private void init(Context c) {
		this.context = c;
		footerView = (LinearLayout) LayoutInflater.from(c).inflate(
				R.layout.footer_view, null);

		loadTextView = (TextView) footerView.findViewById(R.id.bt_load);
		loadTextView.setText(R.string.click_to_refresh);
		measureView(footerView);
		// The header has not been laid out yet, so measureView supplies the height used to hide
		// it.
		headerHeight = footerView.getMeasuredHeight();
		headerWidth = footerView.getMeasuredWidth();

		// Negative top padding equal to the height pushes the header fully out of view.
		footerView.setPadding(0, headerHeight * (-1), 0, 0);
		footerView.invalidate();

		Log.i("size", "width:" + headerWidth + " height:" + headerHeight);
		addHeaderView(footerView);

		// Animation
		flipUpAnimation = new android.view.animation.RotateAnimation(0, -180,
				android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(150);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new android.view.animation.RotateAnimation(-180, 0,
				android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(150);
		flipDownAnimation.setFillAfter(true);
		pullState = 3;
		pullEnabled = false;
		moved = false;
	}


	/**
	 * 手指触控的事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CrashHandler.logDebug("PullListView4Community", "PullList的onTouchEvent调用");
		if (!pullEnabled)
			return super.onTouchEvent(event);
		int y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only starts tracking a pull if the view's scroll offset is 0 and no pull is already
			// being tracked.
			if (getScrollY() == 0 && !touchDown) {
				touchDown = true;
				startY = (int) event.getY();
				LogUtils.debug(
						"PullListView4Community",
						"在down时候记录当前位置‘");

			}
			break;

		case MotionEvent.ACTION_UP: {
			if (pullState == 2 || pullState == 4)

				;
			else if (pullState == 3)
				;
			// Releasing before the threshold cancels the pull: the header hides again.
			if (pullState == 1) {
				pullState = 3;
				changeHeaderViewByState();
				LogUtils.debug("PullListView4Community",
						"由下拉刷新状态，到done状态");
			}
			// Releasing past the threshold shows the header in full and starts the refresh.
			if (pullState == 0) { // 在刷新状态中 用户松开手指
				pullState = 2;
				changeHeaderViewByState();
				onRefresh();
				LogUtils.debug("PullListView4Community",
						"由松开刷新状态，到done状态");
			}
			// Reset so the next gesture records a fresh startY.
			touchDown = false;
			releasing = false;
			break;
		}
		case MotionEvent.ACTION_MOVE:
			y = (int) event.getY();
			// A gesture may reach here without a DOWN having been recorded, so the start point is
			// taken on the first MOVE.
			if (!touchDown && getScrollY() == 0) {
				LogUtils.debug("PullListView4Community", "在move时候记录下位置");
				touchDown = true;
				startY = y;
			}
			// No pull changes while a refresh is running, and only while the first visible row is
			// position 0, the header.
			if (pullState != 2 && touchDown && pullState != 4) {
				if (getFirstVisiblePosition() == 0) {
					// 由松开刷新状态转变到下拉刷新状态
					if (pullState == 0) {
						moved = true;
						// Distance is divided by 3; with headerHeight 60, a drag of 150 px gives
						// 50, still under 60, so the state drops back to pulling.
						if ((y - startY) / 3 < headerHeight && (y - startY) > 0) {
							pullState = 1;
							changeHeaderViewByState();
							LogUtils.debug("PullListView4Community",
									"由松开刷新状态转变到下拉刷新状态");
						} else if (y - startY <= 0) {
							pullState = 3;
							changeHeaderViewByState();
							LogUtils.debug("PullListView4Community",
									"由松开刷新状态转变到done状态");
						}
					}
					if (pullState == 1) {
						moved = true;
						// A drag of 180 px with headerHeight 60 gives 60 >= 60, arming
						// release-to-refresh; dragging back above startY cancels to done.
						if ((y - startY) / 3 >= headerHeight) {
							pullState = 0;
							releasing = true;
							changeHeaderViewByState();
							LogUtils.debug("PullListView4Community",
									"由done或者下拉刷新状态转变到松开刷新");
						} else if (y - startY <= 0) {
							pullState = 3;
							changeHeaderViewByState();
							LogUtils.debug("PullListView4Community",
									"由Done或者下拉刷新状态转变到done状态");
						}
					}
					// This step runs after the checks above, so on the MOVE that starts a pull the
					// padding below is updated but moved stays false and the event still reaches
					// ListView.
					if (pullState == 3) {
						// 由done状态转变到下拉刷新状态
						if (y - startY > 0) {
							pullState = 1;
							changeHeaderViewByState();
						}
					}
					// In the pulling state a 150 px drag with headerHeight 60 gives padding -60 +
					// 50 = -10, so most of the header is visible.
					if (pullState == 1) {
						footerView.setPadding(0,
								headerHeight * (-1) + (y - startY) / 3, 0, 0);
					}
					// Same formula once armed, so the header keeps moving down past its full
					// height; 210 px with headerHeight 60 gives padding 10.
					if (pullState == 0) {
						footerView.setPadding(0,
								(y - startY) / 3 - headerHeight, 0, 0);
					}
					// Consuming the event while the header is being dragged keeps ListView from
					// also scrolling; moved is cleared so each MOVE must set it again.
					if (moved) {
						moved = false;
						return true;
					}
				}

			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 根据下拉刷新的状态 改变刷新组件的 显示状态
	 */
	private void changeHeaderViewByState() {
		switch (pullState) {
		// 松开刷新
		case 0: {
			LogUtils.debug("PullListView4Community", "当前状态，松开刷新");
			break;
		}
		// 下拉刷新
		case 1: {
			LogUtils.debug("PullListView4Community", "当前状态，下拉刷新");
			break;
		}
		// 正在刷新
		case 2: {
			// Zero padding shows the whole header for the duration of the refresh.
			footerView.setPadding(0, 0, 0, 0);
			LogUtils.debug("PullListView4Community", "当前状态,正在刷新...");
			break;
		}
		// done状态
		case 3: {
			footerView.setPadding(0, headerHeight * (-1), 0, 0);
			LogUtils.debug("PullListView4Community", "当前状态，done");
			break;
		}
		}
	}

	/**
	 * 计算控件的宽高
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width spec comes from the layout params with no parent size; height is exact when a
		// positive size is set, otherwise unbounded so the header reports its natural height.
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

	private void onRefresh() {
		refreshing = true;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (lastItemVisibleListener != null) {
			// True when the visible rows reach the second-to-last item or beyond: with 20 items,
			// first 15 and 4 visible, 19 >= 19.
			atLastItem = totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Reported when scrolling comes to rest rather than on every scroll step, and only
			// when pull-to-refresh is enabled as well.
			if (lastItemVisibleListener != null && atLastItem && pullEnabled) {
				lastItemVisibleListener.onLastItemVisible();
			}
		}
	}

	/**
	 * 拦截触控事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalY = 0;
			totalX = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			totalX += Math.abs(x - lastX);
			totalY += Math.abs(y - lastY);
			lastX = x;
			lastY = y;
			// A mostly horizontal gesture is not intercepted, leaving it to the child views; the
			// totals compare the whole path since DOWN, not just the last step.
			if (totalX > totalY) { // 横向滑动
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Passing null still enables pulling; onRefresh then only changes state without notifying
		// anyone.
		pullEnabled = true;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener lastItemVisibleListener) {
		this.lastItemVisibleListener = lastItemVisibleListener;
	}

	public void onRefreshComplete() {
		// Must be called after each refresh; until then pullState stays 2 and further pulls are
		// ignored.
		pullState = 3;
		refreshing = false;
		changeHeaderViewByState();
	}
}
