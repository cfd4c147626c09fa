/*
 * Pinch-zooms an image view by resizing its own frame, then corrects its size and position with
 * animations when the finger lifts. onTouchEvent enters ZOOM when a second finger lands, and on
 * each large enough spread change calls setScale to grow or shrink the frame by one zoomStep. On
 * ACTION_UP, onReScale brings the width back between minScale and maxScale times baseWidth and
 * plays a scale animation whose end runs onRebound; when the width is already in range, onRebound
 * runs at once and slides the frame back inside the parent. onLayout supplies baseWidth and the
 * parent bounds both steps read.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class MultiPointTouchImageView extends ImageView {

	private static final int INIT = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int ZOOMIN = 3;
	private static final int ZOOMOUT = 4;

	private int mode = INIT;

	/**
	 * Share of the current width and height changed per step: at 0.1 a 400-pixel-wide frame gains
	 * or loses 40 pixels.
	 */
	private float zoomStep = 0.1f;

	private float lastSpacing;
	private float currentSpacing;
	private int offsetX;
	private int offsetY;
	private int downRawX;
	private int downRawY;

	private PointF midPoint = new PointF();

	private float maxScale = 4.0f;
	private float minScale = 1.0f;

	/**
	 * Width from the first layout after construction, or after setImageBitmap clears it back to 0;
	 * the zoom limits are measured against it.
	 */
	private int baseWidth = 0;

	private float pivotX = 0.5f;
	private float pivotY = 0.5f;
	
	private int maxWidth;
	private int maxHeight;
	
	private TranslateAnimation reboundAnimation;

	public MultiPointTouchImageView(Context context) {
		super(context);
	}

	public MultiPointTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (baseWidth == 0) {
			baseWidth = right - left;
		}
		// The rebound keeps the frame inside the parent, in the parent's coordinates.
		maxWidth = ((View) getParent()).getWidth();
		maxHeight = ((View) getParent()).getHeight();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		int newW;
		int newH;
		if (width > maxWidth) {
			newW = maxWidth;
		} else {
			newW = width;
		}
		if (height > maxHeight) {
			newH = maxHeight;
		} else {
			newH = height;
		}
		if (width >= height) {
			if (newW == maxWidth) {
				newH = (int) ((float) height * ((float) maxWidth / (float) width));
			}
		} else {
			if (newH == maxHeight) {
				newW = (int) ((float) width * ((float) maxHeight / (float) height));
			}
		}
		super.setImageBitmap(bm);
		// The next onLayout records the width as the new zoom baseline.
		baseWidth = 0;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	private void getMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			downRawX = (int)event.getRawX();
			downRawY = (int)event.getRawY();
			offsetX = downRawX - getLeft();
			offsetY = downRawY - getTop();

			if (event.getPointerCount() == 2)
				lastSpacing = spacing(event);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			getMidPoint(midPoint, event);
			// Fingers centred at x 100 in a 400-wide view give pivotX 0.25; with zoomStep 0.1 the
			// left edge then takes 0.025 of the width per step and the right edge 0.075, so that
			// point stays under the fingers.
			pivotX = midPoint.x / getWidth();
			pivotY = midPoint.y / getHeight();
			
			// midPoint now holds the fraction of one zoom step taken on each side
			midPoint.x = midPoint.x / getWidth() * zoomStep;
			midPoint.y = midPoint.y / getHeight() * zoomStep;
			
			// Fingers within 10 pixels leave the mode at DRAG, so later moves return false.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				lastSpacing = spacing(event);
			}
			
			break;

		case MotionEvent.ACTION_UP:
			// onReScale returns true only when it resized and started an animation that ends in
			// onRebound.
			if (!onReScale()) {
				onRebound();
			}
			mode = INIT;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mode = INIT;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM) {
				if (spacing(event) > 10f) {
					currentSpacing = spacing(event);
					
					float scaleStep = currentSpacing - lastSpacing;
					// Spread changes of 5 pixels or less are ignored, and a larger change counts
					// as one fixed step whatever its size: 60 to 72 pixels zooms in once and sets
					// lastSpacing to 72.
					if (scaleStep != 0f && (Math.abs(scaleStep) > 5.0f)) {
						if (scaleStep > 0f)
							setScale(zoomStep, ZOOMIN);
						else
							setScale(zoomStep, ZOOMOUT);

						lastSpacing = currentSpacing;
					}
				}
			} else {
				return false;
			}
			break;
		}
		return true;
	}
	/**
	 * The zoomStep and mode parameters shadow the fields; ZOOMOUT moves each edge by the same
	 * amounts as ZOOMIN but inward.
	 */
	private void setScale(float zoomStep, int mode) {
		if (mode == ZOOMIN) {
				this.setFrame(getLeft() - (int) (midPoint.x * getWidth()), getTop() - (int) (midPoint.y * getHeight()),
								getRight() + (int) ((zoomStep - midPoint.x) * getWidth()), getBottom() + (int) ((zoomStep - midPoint.y) * getHeight()));
		}
		else if (mode == ZOOMOUT) {
			setFrame(getLeft() + (int) (midPoint.x * getWidth()), getTop() + (int) (midPoint.y * getHeight()),
					getRight() - (int) ((zoomStep - midPoint.x) * getWidth()), getBottom() - (int) ((zoomStep - midPoint.y) * getHeight()));
		}
	}
	
	private void setPosition(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}

	/**
	 * Steps the width back into range, then animates from the old size to the new one around the
	 * pinch pivot so the jump looks gradual; returns false when no step was taken.
	 */
	public boolean onReScale() {
		int beforeWidth = 0;
		int beforeHeight = 0;
		float changedScaleX;
		float changedScaleY;
		if (midPoint == null) {
			return false;
		}
		changedScaleX = 1.0f;
		changedScaleY = 1.0f;
		beforeWidth = getWidth();
		beforeHeight = getHeight();
		if (getWidth() > (baseWidth * maxScale)) {
			// baseWidth 300 and maxScale 4 cap the width at 1200; a 1300 frame shrinks to about
			// 1170 in one pass, and the animation starts at 1300/1170.
			while (getWidth() > (baseWidth * maxScale)) {
				setFrame(getLeft() + (int) (midPoint.x * getWidth()), getTop() + (int) (midPoint.y * getHeight()),
							getRight() - (int) ((zoomStep - midPoint.x) * getWidth()), getBottom() - (int) ((zoomStep - midPoint.y) * getHeight()));
			}
			changedScaleX = (float) beforeWidth / getWidth();
			changedScaleY = (float) beforeHeight / getHeight();
		}
		if (getWidth() < (baseWidth * minScale)) {
			// Math.max(1, ...) grows the right and bottom edges by at least a pixel each pass, so
			// a frame whose 10% share truncates to 0 still reaches the minimum.
			while (getWidth() < (baseWidth * minScale)) {
				setFrame(getLeft() - (int) (midPoint.x * getWidth()), getTop() - (int) (midPoint.y * getHeight()),
							getRight() + Math.max(1, (int) ((zoomStep - midPoint.x) * getWidth())), getBottom() + Math.max(1, (int) ((zoomStep - midPoint.y) * getHeight())));
			}
			changedScaleX = (float) beforeWidth / getWidth();
			changedScaleY = (float) beforeHeight / getHeight();
		}
		if (changedScaleX == 1.0f && changedScaleY == 1.0f) {
			return false;
		}

		ScaleAnimation scaleAnimation = new ScaleAnimation(changedScaleX, 1.0f, changedScaleY, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, pivotX, ScaleAnimation.RELATIVE_TO_SELF, pivotY);
		scaleAnimation.setDuration(300);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				onRebound();
			}
		});
		startAnimation(scaleAnimation);
		
		return true;
	}

	/**
	 * Pulls a frame no larger than the parent fully inside it and moves a larger one only to close
	 * a gap at an edge; l and t keep the distance moved, and the animation runs from that offset
	 * to 0.
	 */
	public void onRebound() {
		int l = 0;
		int t = 0;

		if (getHeight() <= maxHeight) {
			if (getTop() < 0) {
				t = getTop();
				setPosition(getLeft(), 0, getRight(), 0 + getHeight());
			} else if (getBottom() >= maxHeight) {
				// A 200-high frame at top 700 in an 800-high parent gets t 100 and moves to top
				// 600.
				t = getHeight() + getTop() - maxHeight;
				setPosition(getLeft(), maxHeight - getHeight(), getRight(), maxHeight);
			}
		} else {
			int top = getTop();
			int bot = getHeight() + getTop() - maxHeight;
			if (top > 0) {
				layout(getLeft(), 0, getRight(), 0 + getHeight());
				t = top;
			} else if (bot < 0) {
				layout(getLeft(), maxHeight - getHeight(), getRight(), maxHeight);
				t = bot;
			}
		}
		
		if (getWidth() <= maxWidth) {
			if (getLeft() < 0) {
				l = getLeft();
				layout(0, getTop(), 0 + getWidth(), getBottom());
			} else if (getRight() > maxWidth) {
				l = getWidth() - maxWidth + getLeft();
				layout(maxWidth - getWidth(), getTop(), maxWidth, getBottom());
			}
		} else {
			int left = getLeft();
			int right = getWidth() - maxWidth + getLeft();
			if (left > 0) {
				layout(0, getTop(), 0 + getWidth(), getBottom());
				l = left;
			} else if (right < 0) {
				layout(maxWidth - getWidth(), getTop(), maxWidth, getBottom());
				l = right;
			}
		}
		
		while (getHeight() < 100 || getWidth() < 100) {
			setScale(zoomStep, ZOOMIN);
		}
		
		if (l != 0 || t != 0) {
			reboundAnimation = new TranslateAnimation(l, 0, t, 0);
			reboundAnimation.setDuration(500);
			startAnimation(reboundAnimation);
		}
	}

}
