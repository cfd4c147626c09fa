/*
 * ListView that combines a pull-to-refresh header with drag-to-reorder rows. The header sits above
 * row 0 with negative top padding equal to its measured height, so it stays hidden until a
 * downward pull shrinks that padding. Dragging is armed from outside through setIsDrag. The next
 * intercepted touch copies the touched row into a bitmap shown in a separate window, and
 * onTouchEvent then routes moves to onMove and the release to onDrop and stopDrag. Without a drag,
 * onTouchEvent runs the DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING cycle, and
 * onRefreshComplete returns it to DONE. List positions run one ahead of adapter indices because of
 * the header.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.CrashHandler;
import com.lanririo.guimi.util.LogUtils;

import java.util.HashMap;

public class DragSortAndPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	
	private int headerWidth;
	private int headerHeight;
	private Context context;
	/**
	 * Turned on only by setOnRefreshListener; until then touches skip the pull logic.
	 */
	private boolean pullRefreshEnabled;

	// pull state
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	private LinearLayout headerView;// 顶部布局文件；
	private ImageView arrowImageView;// 定义头部图片的图片；
	private ProgressBar progressBar; 
	private TextView tipsTextView;//提示文字
	private TextView lastUpdatedTextView;//上次更新文字



	private OnRefreshListener refreshListener;//刷新监听器

	/**
	 * Set on entering RELEASE_To_REFRESH, so that a later return to PULL_To_REFRESH plays the
	 * arrow's down-rotation.
	 */
	private boolean arrowFlipPending;
	private int pullState;// 记录当前操作状态
	/**
	 * Set for one MOVE event when the pull logic handled it, so that event is not also scrolled by
	 * the ListView.
	 */
	private boolean consumeMove;
	private boolean pullTracking;//当前是否在监听的状态位；
	/**
	 * Y where pull tracking started; every pull distance is measured from here.
	 */
	private int pullStartY;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	private DragAndPullToRefreshAdapter adapter;
	private final String logTag = "ElasticScrollView";

	/**
	 * Static, so it is shared by every instance of this list.
	 */
	private static SortBang sortListener;


	private DragListener dragListener;

	private int upperScrollBound; // 该项上限位置
	private int lowerScrollBound; // 该项下限位置
	private ImageView dragView; // 被拖动的项目
	private WindowManager windowManager; // windows窗口控制类
	private WindowManager.LayoutParams windowLayoutParams; // 用于控制拖动项的显示的参数
	private int dragFromPosition; // 拖动操作开始时，被拖动项的位置
	private int dropPosition; // 拖动开始结束时，该项位置（即目标项位置）
	private int dragOffsetY; // 该项第一次被触摸时的基准偏移量
	private int rawOffsetY;	// 相对偏移量（相对于屏幕左上角）
	private int touchSlop; // listView滚动的灵敏度因子，防止错误监测每一个滚动操作
	// 是否处于拖动状态
	private Boolean dragging = false;

	public void setIsDrag(Boolean flag) {
		// The flag changes only while the header is hidden to within 10 px. With headerHeight 100,
		// padding -100 passes (-100 < -90), while -80 returns early, so neither arming nor
		// clearing a drag happens mid-pull.
		if (headerView.getPaddingTop() >=  headerHeight * -1 + 10){
			return;
		}
		this.dragging = flag;
	}

	public DragSortAndPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public DragSortAndPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	// 初始化过程
	private void init(Context context) {


		this.context = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head_view, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// The header is measured by hand because it has not been laid out yet; its height drives
		// both the hidden padding and every pull threshold.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Log.i("size", "width:" + headerWidth + " height:" + headerHeight);
		addHeaderView(headerView);

		// 为顶部布局添加向上的箭头动画
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		// setFillAfter keeps the arrow at its final rotation after the animation ends.
		rotateUpAnimation.setFillAfter(true);

		// 添加向下的箭头动画
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		// 初始状态为DONE
		pullState = DONE;
		pullRefreshEnabled = false;
		consumeMove = false;

	}


	private int downX, downY;//记录最后down事件位置
	private MotionEvent lastEvent = null;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// While not dragging, every intercepted event records its point and resets both drag and
		// drop position to the row under it. The row touched last before a drag is armed therefore
		// becomes the dragged one.
		if (!dragging) {
			// 记录位置
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			lastEvent = ev;
			dragFromPosition = dropPosition = pointToPosition(downX, downY);
		}

		// 如果未选中任何项，则调用ListView原有的分发事件
		if (dropPosition == INVALID_POSITION) {
			return super.onInterceptTouchEvent(ev);
		}
		
		// The row under the finger is cast to ViewGroup, so list rows must be ViewGroups.
		ViewGroup item = (ViewGroup) getChildAt(dropPosition - getFirstVisiblePosition());
		// Example: downY 300 on a row whose top is 260 gives dragOffsetY 40. With rawY 500,
		// rawOffsetY is 200, so the floating copy is placed at 300 - 40 + 200 = 460 on screen,
		// aligned with the row.
		dragOffsetY = downY - item.getTop();

		// 控件在屏幕上的纵向偏移
		rawOffsetY = (int) (ev.getRawY() - downY);

		ImageView dragImageView = new ImageView(getContext());
		// 处于拖动状态时开始拖动该项
		if (dragImageView != null && dragging) {

			// 分别获取拖动时列表开始上下滚动的上限和下限位置
			upperScrollBound = Math.min(downY - touchSlop, getHeight() / 3);
			// Example: height 900, touchSlop 16 and downY 300 give upper min(284, 300) = 284 and
			// lower max(316, 600) = 600; moves outside this band scroll the list.
			lowerScrollBound = Math.max(downY + touchSlop, getHeight() * 2 / 3);

			item.setDrawingCacheEnabled(true);

			// The row is rendered into its drawing cache, and that image becomes the floating
			// copy.
			startDrag(Bitmap.createBitmap(item.getDrawingCache()), downY);
		}
		CrashHandler.logDebug(logTag, "onIntercept结束");

		return super.onInterceptTouchEvent(ev);

	}

	public void startDrag(Bitmap bm, int y) {
		// Any earlier floating copy is removed first, so at most one exists.
		stopDrag();

		// 手动构建new一个WindowManager.LayoutParams
		// width,height为要显示的值的宽高
		// format 为透明样式显示
		// gravity为TOP，即以窗口顶部为基准
		windowLayoutParams = new WindowManager.LayoutParams();
		windowLayoutParams.gravity = Gravity.TOP;
		windowLayoutParams.x = 0; // 设置positionx绝对坐标为0
		windowLayoutParams.y = y - dragOffsetY + rawOffsetY; // 拖动窗口显示位置的y的绝对坐标

		windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 拖动时大小随内容大小适应
		windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// NOT_TOUCHABLE lets touches pass through to the list beneath, which keeps receiving MOVE
		// and UP; NOT_FOCUSABLE leaves focus with the current window.
		windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowLayoutParams.format = PixelFormat.TRANSLUCENT;
		windowLayoutParams.windowAnimations = 0;
		
		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bm);
		windowManager.addView(v, windowLayoutParams);
		dragView = v; // 记录被拖动的视图

		if(dragListener != null)
			dragListener.startDrag();
	}

	public void stopDrag() {
		// Does nothing when nothing is floating, so it can be called more than once per gesture.
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
			// setIsDrag ignores this while the header is showing.
			setIsDrag(false);

		}
	}

	public void onMove(int y) {
		if (dragView != null) {

			windowLayoutParams.alpha = 0.8f; // 透明度
			windowLayoutParams.y = y - dragOffsetY + rawOffsetY;
			windowManager.updateViewLayout(dragView, windowLayoutParams); // 时时更新项view的位置
			CrashHandler.logDebug(logTag, "y坐标  = " + y);

		}

		// Points that are not over a row keep the last valid dropPosition.
		int position = pointToPosition(0, y);

		// 预防其到头时出现的错误
		if (position != INVALID_POSITION) {
			dropPosition = position;
		}

		// 拖到上下边界附近时滚动列表
		int scrollHeight = 0;
		// Above the upper bound the anchored row is pushed 20 px lower, which brings earlier rows
		// into view; below the lower bound it is lifted 20 px, revealing later rows. Each MOVE
		// event scrolls another 20 px.
		if (y < upperScrollBound) {
			scrollHeight = 20;
		} else if (y > lowerScrollBound) {
			scrollHeight = -20;
		}
		if (scrollHeight != 0
				&& getChildAt(dropPosition - getFirstVisiblePosition()) != null) {
			setSelectionFromTop(
					dropPosition,
					getChildAt(dropPosition - getFirstVisiblePosition()).getTop()
							+ scrollHeight);
		}
	}

	public void onDrop(int y) {

		int position = pointToPosition(50, y);

		if (position != INVALID_POSITION)
			dropPosition = position;

		// With the list at its top, child 1 is the first row after the refresh header; dropping
		// above it or below the last child clamps to the list ends.
		if (getFirstVisiblePosition() == 0 && y < getChildAt(1).getTop()) {
			dropPosition = 1;
		} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
			dropPosition = getAdapter().getCount() - 1;
		}


		// onDrop is always sent first. If acceptDrop then claims the point, the dragged item is
		// removed from the adapter instead of reordered, and the sort callback is skipped.
		if(dragListener != null) {

			dragListener.onDrop();
			if(dragListener.acceptDrop(dragView.getLeft(), windowLayoutParams.y)) {
				// Adapter indices are list positions minus one for the header.
				adapter.remove(dragFromPosition - 1);
				return;
			}

		}

		CrashHandler.logDebug(logTag, "dropPosition = " + dropPosition);
		// Position 0 is the header, and getAdapter() returns the header-wrapping adapter whose
		// count includes it, so only rows 1 to count - 1 are valid targets.
		if (dropPosition > 0 && dropPosition < getAdapter().getCount()) {

			// Items are expected to be HashMaps holding a String under "bid". Example: dragging
			// list row 3 onto row 5 removes adapter index 2, inserts it at 4 and calls sort(2, 4,
			// bid).
			HashMap<String, Object> map = (HashMap<String, Object>) adapter
					.getItem(dragFromPosition - 1);
			String bid = (String) map.get("bid");
			adapter.remove(dragFromPosition - 1);
			adapter.insert(map, dropPosition - 1);
			if (sortListener != null)
				sortListener.sort(dragFromPosition - 1, dropPosition - 1, bid);
		}
	}

	// 下拉刷新监听接口
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Registering a listener is what enables pull-to-refresh.
		pullRefreshEnabled = true;
	}

	public void onRefreshComplete() {
		// Must be called once a refresh finishes; until then the header stays in REFRESHING and
		// pulls are ignored.
		pullState = DONE;
		changeHeaderViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only this adapter type is kept for onDrop; with any other adapter that reference stays
		// null.
		if (adapter instanceof DragAndPullToRefreshAdapter) {
			this.adapter = (DragAndPullToRefreshAdapter) adapter;
		}
		super.setAdapter(adapter);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the floating window so that it does not outlive the list.
		stopDrag();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

	  // 拖动中，消费事件，不执行下拉刷新
        if(dragView != null && dropPosition != INVALID_POSITION) {
            // While a copy is floating, every event is consumed here and never reaches the
            // ListView or the pull logic.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    onMove((int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    onDrop((int) event.getY());
                    stopDrag();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    break;
            }
			return true;
        }



		//没有拖动，则本控件接管
		if(!dragging) {

			//开启下拉刷新时才处理
			if(pullRefreshEnabled) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Tracking starts only when the list is not scrolled and no pull is
						// already being tracked.
						if(getScrollY() == 0 && !pullTracking) {
							pullTracking = true;
							pullStartY = (int) event.getY();
							LogUtils.debug(logTag, "在down时候记录当前位置‘");
						}
						break;
					case MotionEvent.ACTION_UP:
						//正在刷新或加载时不做处理
						if(pullState != REFRESHING && pullState != LOADING) {
							if(pullState == DONE) {
								//头部已隐藏，不需要做其他操作
							}
							// An UP short of the threshold hides the header again; an UP past it
							// starts the refresh and shows the full header with the progress bar.
							if(pullState == PULL_To_REFRESH) {
								pullState = DONE;
								changeHeaderViewByState();
								LogUtils.debug(logTag, "由下拉刷新状态，到done状态");
							}
							if(pullState == RELEASE_To_REFRESH){
								//开始刷新操作
								pullState = REFRESHING;
								changeHeaderViewByState();
								onRefresh();
								LogUtils.debug(logTag, "由松开刷新状态，到done状态");
							}
						}
						// Resetting here makes the next gesture start tracking afresh.
						pullTracking = false;
						arrowFlipPending = false;
						break;
					case MotionEvent.ACTION_MOVE:
						int moveY = (int) event.getY();
						//监听
						if(!pullTracking && getScrollY() == 0) {
							LogUtils.debug(logTag, "在move时候记录下位置");
							pullTracking = true;
							pullStartY = moveY;
						}
						//不在刷新或加载中，且列表位于顶部
						if(pullState != REFRESHING && pullTracking && pullState != LOADING && getFirstVisiblePosition() == 0) {
							//松开刷新
							if(pullState == RELEASE_To_REFRESH) {
								consumeMove = true;
								// Pull distance is the finger travel divided by 3. Example with
								// headerHeight 100: 240 px of travel gives 80, under the
								// threshold, so the state drops back to PULL_To_REFRESH.
								if((moveY - pullStartY) / 3 < headerHeight && (moveY - pullStartY) > 0) {
									//由松开刷新状态转变到下拉刷新
									pullState = PULL_To_REFRESH;
									changeHeaderViewByState();
									LogUtils.debug(logTag, "由松开刷新状态转变到下拉刷新状态");
								} else if(moveY - pullStartY <= 0) {
									//由松开刷新状态转变到done状态
									pullState = DONE;
									changeHeaderViewByState();
									LogUtils.debug(logTag, "由松开刷新状态转变到done状态");
								}
							}
							//下拉刷新状态
							if(pullState == PULL_To_REFRESH) {
								consumeMove = true;
								// Example: 330 px of travel gives 110 >= 100, so a release would
								// now refresh.
								if((moveY - pullStartY) / 3 >= headerHeight) {
									//由done或者下拉刷新状态转变到松开刷新
									pullState = RELEASE_To_REFRESH;
									arrowFlipPending = true;
									changeHeaderViewByState();
									LogUtils.debug(logTag, "由done或者下拉刷新状态转变到松开刷新");
								} else if(moveY - pullStartY <= 0) {
									//由DOne或者下拉刷新状态转变到done状态
									pullState = DONE;
									changeHeaderViewByState();
									LogUtils.debug(logTag, "由DOne或者下拉刷新状态转变到done状态");
								}
							}
							// The blocks run in order within one event, so a state set above is
							// acted on by the blocks below in the same MOVE.
							if(pullState == DONE) {
								// The event that first leaves DONE does not set consumeMove, so
								// the ListView still receives it.
								if(moveY - pullStartY > 0) {
									pullState = PULL_To_REFRESH;
									changeHeaderViewByState();
								}

							}
							//更新头部的高度
							if(pullState == PULL_To_REFRESH) {
								// Padding follows the pull: 240 px of travel with headerHeight 100
								// gives -100 + 80 = -20, so the header is almost fully shown. In
								// RELEASE_To_REFRESH, 330 px gives +10, and the header overshoots
								// by 10.
								headerView.setPadding(0, -1 * headerHeight + (moveY - pullStartY) / 3, 0, 0);
							}
							if(pullState == RELEASE_To_REFRESH) {
								headerView.setPadding(0, (moveY - pullStartY) / 3 - headerHeight, 0, 0);
							}
							if(consumeMove) {
								consumeMove = false;
								// Returning true keeps the ListView from scrolling while the
								// header is being pulled.
								return true;
							}
						}
						break;
				}//end switch
			}
			return super.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}

	}

	private String pullDownText = GuimiApplication.getInstance().getString(R.string.pull_down_refresh);

	private String willRefreshText =GuimiApplication.getInstance().getString(R.string.will_be_refresh);



	/**
	 * Sets header visibility, text and arrow animation for the current pullState; padding is set
	 * here only for REFRESHING and DONE, and the pull states leave it to onTouchEvent.
	 */
	private void changeHeaderViewByState() {
		switch (pullState) {
		case RELEASE_To_REFRESH:

			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);
			tipsTextView.setText(willRefreshText);
			LogUtils.debug(logTag, "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (arrowFlipPending) {
				arrowFlipPending = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDownAnimation);
				tipsTextView.setText(pullDownText);
			} else {
				tipsTextView.setText(pullDownText);
			}
			LogUtils.debug(logTag, "当前状态，下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the header at full height while refreshing.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.refreshing);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			LogUtils.debug(logTag, "当前状态,正在刷新...");
			break;

		case DONE:
			// Restores the hiding padding and the arrow image after a refresh or an aborted pull.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.head_arrow);
			tipsTextView.setText(pullDownText);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			LogUtils.debug(logTag, "当前状态，done");
			break;
		}
	}

	/**
	 * Measures a view that has no parent layout yet, so its size is known before it is added.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if(p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed height is measured exactly; otherwise the height is unconstrained, so the view
		// reports its natural height.
		if(lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public interface SortBang {
		void sort(int from, int to, String bid);
	}
}
