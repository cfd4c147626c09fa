/*
 * Adds an edge bounce to a HorizontalScrollView. Touch moves scroll the content by the finger
 * delta. Once scrolling is at the left or right limit, the first child's layout is also shifted by
 * that delta, after its original bounds have been recorded. On UP or CANCEL the child is laid back
 * at those bounds with a short translate animation, and the record is cleared. Intercepted
 * coordinates are kept only to log the distance between events.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class ESHorizontalScrollView extends HorizontalScrollView {
	private View innerView;
	
	private float lastTouchX; 
	private Rect originalBounds=new Rect();
	private int previousAction=MotionEvent.ACTION_UP;
	private int currentAction=MotionEvent.ACTION_UP;
	private float previousX=0;
	private float previousY=0;
	private float interceptX=0;
	private float interceptY=0;
	
	public ESHorizontalScrollView(Context context) {
		super(context);
	}
	
	public ESHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only the first child is used; without one, onTouchEvent returns false for every event.
	 */
	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			innerView = getChildAt(0);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		currentAction=ev.getAction();
		
		interceptX=ev.getX();
		interceptY=ev.getY();
		
		Log.d("jason", "action: onInterceptTouchEvent--"+currentAction);
		
		Log.d("jason", "action: "+0+"--"+1+"--"+2);
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d("jason", "action: onTouchEvent--"+" distanceX:"+(interceptX-previousX)+"distanceY:"+(interceptY-previousY));
		Log.d("jason", "action: onTouchEvent--"+ev.getAction());
		previousAction=currentAction;
		previousX=interceptX;
		previousY=interceptY;
		
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			//当手指放上去时，记录当前位置
			Log.d("jason", "move trace action: ACTION_DOWN");
			lastTouchX=ev.getX();  
		}
		boolean handled=false;
		 if(innerView == null){
			 Log.d("jason", "action: inner is null");
			return  handled; 
			
		}else{
			commOnTouchEvent(ev);
			
			// commOnTouchEvent already scrolled for a move; passing it on would scroll it again.
			handled=ev.getAction()==MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
			
			
		}
		 
		 return handled;
		
		
	}
	
	public void commOnTouchEvent(MotionEvent ev){
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.d("jason", "move trace action: ACTION_DOWN");
			lastTouchX=ev.getX();            //当手指放上去时，记录当前位置
			
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Log.d("jason", "move trace action: ACTION_UP");
			if (isNeedAnimation()) {   //当手指离开屏幕时，应该模拟按钮被弹起的操作
				animation();
			}

			lastTouchX = 0; //释放lastX

			break;
			
		case MotionEvent.ACTION_MOVE:
			Log.d("jason", "move trace action: ACTION_MOVE");
			
			// Zero counts as no previous point, so the first MOVE after a reset scrolls by 0.
			if(lastTouchX==0){
				lastTouchX=ev.getX();
			}
			
			float preX = lastTouchX;
			float nowX = ev.getX();
			Log.d("jason", "move trace: "+"preX ="+preX);
			Log.d("jason", "move trace: "+"nowX ="+nowX);
			// A finger moving right by 15 px gives deltaX -15: the content scrolls 15 px left, and
			// at an edge the child is shifted 15 px right.
			int deltaX = (int) (preX - nowX);
			Log.d("jason", "move trace: "+"deltaX ="+deltaX);
			scrollBy(deltaX, 0);  //为实现水平滚动
			
			preX = nowX;// 使得每次都能精确的捕捉Move距离，而不会出现「跳跃」现象

			lastTouchX = preX;
			
			//在滚动到最左或最右时就不会再滚动，这时移动布局
			if (!isNeedMove()) {
				break;
				
			} 
			
			// Bounds are recorded before the first shift of an edge drag, and their non-emptiness
			// is what marks a bounce in progress.
			if (originalBounds.isEmpty()) {//figure out originalBounds only once
				originalBounds.set(innerView.getLeft(), innerView.getTop(), innerView.getRight(),innerView.getBottom());
				
			}
			
			Log.d("jason", "move trace: "+innerView.getLeft()+ " / "+  innerView.getTop()+ " / "+  innerView.getRight() + " / " +innerView.getBottom());

			Log.d("jason", "move trace: "+"deltaX ="+deltaX);
			
			innerView.layout(innerView.getLeft() - deltaX, innerView.getTop(), innerView.getRight() - deltaX, innerView.getBottom());
			break;

		}
		
	}

	/**
	 * Starts a 50 ms translation between the shifted and the original left, lays the child back at
	 * the recorded bounds, and empties them so the next edge drag records them afresh.
	 */
	public void animation() {
		TranslateAnimation trans = new TranslateAnimation(innerView.getLeft(), originalBounds.left, 0, 0);

		trans.setDuration(50);
		innerView.setAnimation(trans);

		innerView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
		originalBounds.setEmpty();
	}

	public boolean isNeedAnimation() {
		return !originalBounds.isEmpty();//记录了原位置时，view需要移回原来位置
	}

	public boolean isNeedMove() {
		// Example: content 1200 px wide in a 720 px view gives offset 480, so scrollX 0 or 480
		// counts as being at an edge.
		int offset = innerView.getMeasuredWidth() - getWidth();
		int scrollX = getScrollX();
		Log.d("esHorizontal", "scrollview offset = " + offset +"  scrollX=" + scrollX);
		if (scrollX == 0 || scrollX == offset) {//滚动量为0或者是最大可滚动距离
			return true;
		} 
		return false;
	}

}
