/*
 * Adds a pull-to-refresh header and a last-item callback to an ExpandableListView. The header is
 * hidden by a negative top padding equal to its measured height. onTouchEvent moves headerState
 * through pull, release, refreshing and done, and changeHeaderViewByState updates the header's
 * visuals. Pulling is switched on only by setPullEnabled, separately from the refresh listener.
 * The owner calls onRefreshComplete to hide the header again. The last-item callback fires only on
 * the second consecutive idle scroll state that finds the same last item at the same screen
 * height.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.LogUtils;

public class PullToRefreshExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener {
    private LinearLayout headerView;

    private ImageView arrowImageView;

    private ProgressBar progressBar;

    private TextView tipsTextView;

    private TextView lastUpdatedTextView;

    private OnRefreshListener refreshListener;

    private OnLastItemVisibleListener lastItemVisibleListener;
    
    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    private int headerHeight;

    private int headerWidth;
    
    /**
     * Current header phase, one of the constants at the end of the class (0 release, 1 pull, 2
     * refreshing, 3 done).
     */
    private int headerState;
    
    private boolean lastItemVisible;
    
    private String pullDownText = GuimiApplication.getInstance().getString(R.string.pull_down_refresh);
    private String releaseText  = GuimiApplication.getInstance().getString(R.string.will_be_refresh);
	/**
	 * Set on the switch to release, so the next return to pull plays the downward rotation;
	 * cleared by that return and on ACTION_UP.
	 */
	private boolean arrowFlip;

	/**
	 * Off by default; only setPullEnabled changes it, so setting a refresh listener alone does not
	 * enable pulling.
	 */
	private boolean pullEnabled;

	// 1.上次Y坐标位置	2.移动状态
	private boolean touchTracking;
	
	/**
	 * Y of the touch where the drag began; thresholds and padding use tmpY - startY.
	 */
	private int startY;
	
	private Context context;
	
	public PullToRefreshExpandableListView(Context context) {
        super(context);
        init(context);
        // The view listens to its own scrolling; a later setOnScrollListener call replaces this
        // single registration and stops last-item tracking.
        super.setOnScrollListener(this);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        super.setOnScrollListener(this);
    }

    private void init(Context context) {
    	this.context = context;
        // Inflated without a parent, the header has no layout params, so measureView supplies
        // defaults.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.head_view, null);
        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        measureView(headerView);
        // Natural content height of the header, used both to hide it and as the pull threshold.
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();

        // A top padding of -headerHeight places the header entirely above the list until it is
        // pulled.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();

        Log.i("size", "width:" + headerWidth + " height:" + headerHeight);

        addHeaderView(headerView);
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        // The upward flip takes 250 ms and the downward one 200 ms; fillAfter keeps the arrow at
        // its end angle afterwards.
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);
        // Starts in done with the header hidden and pulling disabled.
        headerState = 3;
        pullEnabled = false;
        consumeTouch = false;
    }

    /**
     * What ExpandableListView reported for the current event; onTouchEvent returns it unless a
     * header drag forces true.
     */
    private boolean superTouchResult;
    private boolean consumeTouch;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The list handles every event before the header logic runs, so scrolling and clicks still
    	// happen during a pull. The header code only changes the returned value.
    	superTouchResult = super.onTouchEvent(event);
    	 if(pullEnabled){
    		 switch (event.getAction()) {
    		 	case MotionEvent.ACTION_DOWN:{
    		 		// 由于在变换过程中，列表原来的位置会变，所以变换的过程必须是在列表在顶部的时候
    		 		if(getScrollY() ==0 && !touchTracking){
    		 			// startY is captured only once per gesture; touchTracking stays true until
    		 			// ACTION_UP.
    		 			touchTracking = true;
        		 		startY = (int)event.getY();
            		 	LogUtils.debug("PullToRefreshListView","在down时候记录当前位置‘");
    		 		}
    		 		break;
    		 	}
    		 	case MotionEvent.ACTION_UP: {
                    // On lift, a running refresh is untouched. A partial pull hides the header
                    // again. A pull past the threshold enters refreshing and notifies the
                    // listener.
                    if (headerState == REFRESHING || headerState == 4) {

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
                    arrowFlip = false;
                    break;
                }
    		 	case MotionEvent.ACTION_MOVE:
    		 		int tmpY = (int) event.getY();
    		 		// If the press was not recorded, tracking starts from the first move instead.
    		 		if(!touchTracking && getScrollY() == 0){
    		 			LogUtils.debug("PullToRefreshListView","在move时候记录下位置");
    		 			touchTracking = true;
    		 			startY = tmpY;
    		 		}
    		 		
    		 		 if (headerState != REFRESHING && touchTracking && headerState != 4) {
    		 			// Drags change the header only while the header row at position 0 is on
    		 			// screen.
    		 			if(getFirstVisiblePosition() ==0){
    		 				// 处理“释放刷新”变“下拉刷新”的量变
    		 				if (headerState == 0) {
    		 					consumeTouch = true;
                                // The drag is divided by 3. For a 60 px header, less than 180 px
                                // of drag drops back to pull, and moving to or above the start
                                // hides the header.
                                if ((tmpY - startY) / 3 < headerHeight && (tmpY - startY) > 0) {
                                    headerState = 1;
                                    changeHeaderViewByState();
                                    LogUtils.debug("PullToRefreshListView", "由松开刷新状态转变到下拉刷新状态");
                                }else if ((tmpY - startY) <= 0) {
                                    headerState = DONE;
                                    changeHeaderViewByState();
                                    LogUtils.debug("PullToRefreshListView", "由松开刷新状态转变到done状态");
                                }
                            }
                            // 处理“下拉刷新”变“释放刷新”的量变
                            if (headerState == 1) {
                            	consumeTouch = true;
                                // Release needs (tmpY - startY) / 3 >= headerHeight, for example
                                // 180 px of drag for a 60 px header.
                                if ((tmpY - startY) / 3 >= headerHeight) {
                                    headerState = 0;
                                    arrowFlip = true;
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
                                // Padding rises from -headerHeight toward 0. With a 60 px header,
                                // 90 px of drag gives -60 + 30 = -30, half the header visible.
                                headerView.setPadding(0, (-1 * headerHeight) + ((tmpY - startY) / 3),
                                        0, 0);
                            }
                            if (headerState == RELEASE_TO_REFRESH) {
                                // Past the threshold the padding is positive: 240 px of drag gives
                                // 80 - 60 = 20 px of space above the header.
                                headerView.setPadding(0, ((tmpY - startY) / 3) - headerHeight, 0, 0);
                            }

                            // Returning true only reports the event as handled, because the list
                            // has already processed it; the flag is cleared for the next move.
                            if(consumeTouch){
                            	consumeTouch = false;
                            	return true;
                            }
    		 			} 
    		 		 }
    		 		 break;
    		 }
    		
    	}
    	
        return superTouchResult;
    }

    
    
    private RotateAnimation rotateUpAnimation;

    private RotateAnimation rotateDownAnimation;

    private void changeHeaderViewByState() {
        // Each case sets the arrow, progress bar and tip text. Refreshing and done also set
        // padding, while pull and release leave padding to onTouchEvent.
        switch (headerState) {
            case RELEASE_TO_REFRESH:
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
                if (arrowFlip) {
                	arrowFlip = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);
                    tipsTextView.setText(pullDownText);
                }else {
                    tipsTextView.setText(pullDownText);
                }
                LogUtils.debug("PullToRefreshListView", "当前状态，下拉刷新");
                break;
            case REFRESHING:

                // Zero padding shows the full header during the refresh, however far it was
                // dragged.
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

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a zero parent spec, an exact layout width is kept and any other width is
        // unconstrained. The height is exact when positive, otherwise the natural content height.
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

    /**
     * Only notifies the listener; the state is already refreshing and stays so until
     * onRefreshComplete.
     */
    private void onRefresh() {
        if (refreshListener != null) {
        	refreshListener.onRefresh();
        }
        
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Must be called with true before any pull gesture is recognised; false stops header handling
     * at the next event.
     */
    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    /**
     * Returns the header to done and hides it; it is the only way out of refreshing.
     */
    public void onRefreshComplete() {
        headerState = DONE;
        changeHeaderViewByState();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (lastItemVisibleListener != null) {
            // True once the visible range reaches the second-to-last item. With 20 items, 15 first
            // and 4 visible, 15 + 4 = 19 >= 19. It is computed only while a listener is set.
            lastItemVisible = ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= (totalItemCount - 1)));
        }
    }

    /**
     * Position and screen top of the last child at a previous qualifying idle; 0 and 0 mean
     * nothing has been saved.
     */
    private int savedLastVisiblePosition = 0;
    private int savedChildTop = 0;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
             // Besides lastItemVisible, the very last item must be on screen when scrolling comes
             // to rest.
             if (lastItemVisibleListener != null && lastItemVisible && view.getLastVisiblePosition() == view.getCount()-1) {
            	 
                 // The last child on screen; its screen Y is compared between successive idles.
                 View lastView = view.getChildAt(view.getChildCount() - 1);
                 int[] locations = new int[2];
                 lastView.getLocationOnScreen(locations);
                 //这里就是 X Y 坐标
                 int y = locations[1];
                 Log.d("x"+locations[0], "y"+locations[1]);
                 // Two steps are needed. The first idle at the bottom, say position 19 at y 800
                 // with nothing saved, only stores 19 and 800. If the next idle finds 19 at 800
                 // again, the listener fires. Any other combination clears the saved values.
                 if(view.getLastVisiblePosition()!= savedLastVisiblePosition && savedChildTop != y){
                	 savedLastVisiblePosition = view.getLastVisiblePosition();
                	 savedChildTop = y;
                 }else{
                	 if(view.getLastVisiblePosition()== savedLastVisiblePosition && savedChildTop == y){
                		 lastItemVisibleListener.onLastItemVisible();
                	 }
                	 // Resetting after a call means the following idle only saves values again, so
                	 // calls never come from two idles in a row.
                	 savedLastVisiblePosition = 0;
                	 savedChildTop = 0;
                 }
            }
        }
    }

    
    
    /**
     * Header states stored in headerState; some comparisons above use the raw numbers 0 to 3.
     */
    private static final int PULL_TO_REFRESH = 1;

    private static final int RELEASE_TO_REFRESH = 0;

    private static final int REFRESHING = 2;

    private static final int DONE = 3;
}
